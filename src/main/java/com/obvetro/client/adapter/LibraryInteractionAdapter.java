/*
 * Fills a RecyclerView with interaction records followed by one footer row. getItemViewType maps
 * each model's getType() to a holder subclass. Every interaction kind inflates the same item
 * layout. The shared BaseInterationViewHolder draws the avatar, name, time, article preview and
 * message text, and each subclass picks its own model object and shows or hides widgets. Tapping
 * the operate icon either opens a reply box that posts a comment reply, or calls follow. follow
 * sends the request on a pool thread and hops back to the UI thread to show the result, set the
 * model's isFollow and redraw. The footer's look comes from footerViewVisible and hasMore, which
 * the owner sets before refreshing.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.LibraryInterationModel;
import com.obvetro.client.model.MsgArtCommentModel;
import com.obvetro.client.model.MsgArtFlowerModel;
import com.obvetro.client.model.MsgArtResavelModel;
import com.obvetro.client.model.MyFansModel;
import com.obvetro.client.model.MyRewardModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.InputUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Positions 0 to size-1 map to modelList entries and position size is the footer. Because
 * RecyclerView recycles holders per view type, a holder is only ever rebound with rows of its own
 * kind.
 */
public class LibraryInteractionAdapter extends RecyclerView.Adapter {

    /**
     * Negative, so it cannot clash with the model type codes 3 to 7 handled in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_FOOTER = -1;
    /**
     * The caller's list is stored as given; holders read it by position on every bind and click,
     * so changes to it show after a notify call.
     */
    private List<LibraryInterationModel> modelList;
    /**
     * Supplies the inflater, resources, the IsNightMode flag, tip messages and the UI thread that
     * background work posts back to.
     */
    private ActivityBase activityBase;
    /**
     * When true the footer shows the loading spinner; this takes precedence over hasMore.
     */
    private boolean footerViewVisible;

    /**
     * Only stores the flag; the footer reads it on its next bind, so the owner has to notify the
     * adapter for the change to appear.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
    }

    /**
     * Starts true, so the footer stays invisible until loading starts or the owner reports that no
     * more data exists.
     */
    private boolean hasMore = true;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public LibraryInteractionAdapter(List<LibraryInterationModel> modelList, ActivityBase activityBase) {
        this.modelList = modelList;
        this.activityBase = activityBase;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // The five interaction kinds share item_library_interation; only the holder class differs.
        // That class decides which widgets show and what a click on iv_operate does.
        switch (viewType) {
            case 6://送花
                holder = new FlowerViewHolder(activityBase.getLayoutInflater().inflate(R.layout.item_library_interation, parent, false));
                break;
            case 4://转藏
                holder = new SaveViewHolder(activityBase.getLayoutInflater().inflate(R.layout.item_library_interation, parent, false));
                break;
            case 3://评论
                holder = new CommentViewHolder(activityBase.getLayoutInflater().inflate(R.layout.item_library_interation, parent, false));
                break;
            case 5://关注
                holder = new FollowViewHolder(activityBase.getLayoutInflater().inflate(R.layout.item_library_interation, parent, false));
                break;
            case 7://赞赏
                holder = new RewardViewHolder(activityBase.getLayoutInflater().inflate(R.layout.item_library_interation, parent, false));
                break;
            case VIEW_TYPE_FOOTER:
                // The footer uses its own layout and is inflated without a parent.
                holder = new FooterViewHolder(activityBase.getLayoutInflater().inflate(R.layout.footer, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).onBindViewHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 models, positions 0 to 2 return each model's getType() and position 3 returns -1
        // for the footer.
        return position == modelList.size() ? VIEW_TYPE_FOOTER : modelList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still yields one row.
        return modelList.size() + 1;
    }

    /**
     * Non-static so holders can reach modelList, activityBase and the footer flags of the
     * enclosing adapter.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Receives the adapter position; subclasses read modelList with it.
         */
        public abstract void onBindViewHolder(int position);

        protected abstract void setResourceByIsNightMode();
    }

    /**
     * Shared base of the five interaction rows: it owns the bound views, the night-mode colors and
     * helpers that fill the user, time, article and text parts of a row.
     */
    public abstract class BaseInterationViewHolder extends BaseViewHolder {


        /**
         * Filled by the binding in the constructor; every one is a required lookup, so the row
         * layout must contain all these ids.
         */
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.tv_unit)
        TextView tvUnit;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.tv_art_title)
        TextView tvArtTitle;
        @BindView(R.id.iv_art_1)
        ImageView ivArt1;
        @BindView(R.id.iv_art_2)
        ImageView ivArt2;
        @BindView(R.id.iv_art_3)
        ImageView ivArt3;
        @BindView(R.id.iv_art_4)
        ImageView ivArt4;
        @BindView(R.id.ll_art_content)
        LinearLayout llArtContent;
        @BindView(R.id.ll_article)
        LinearLayout llArticle;
        @BindView(R.id.v_divider)
        View vDivider;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_expand)
        TextView tvExpand;
        @BindView(R.id.iv_verify_icon)
        ImageView ivVerifyIcon;

        public BaseInterationViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife picks the binding for this holder's runtime class, so a subclass's
            // iv_operate click wiring is attached here as well as the common fields.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Colors are reapplied on every bind because holders are reused; subclasses call this
            // first and then fill their data.
            setResourceByIsNightMode();
        }

        protected void setResourceByIsNightMode() {
            // Only the string "0" selects the day palette; any other value takes the night branch.
            if (activityBase.IsNightMode.equals("0")) {
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvAmount.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvUnit.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                // Day mode sets a literal light grey ARGB value, while night mode uses a color
                // resource.
                llArtContent.setBackgroundColor(0xfff7f7f7);
                vDivider.setBackgroundResource(R.color.line);
                tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            } else {
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvAmount.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvUnit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                llArtContent.setBackgroundResource(R.color.bg_level_3_night);
                vDivider.setBackgroundResource(R.color.line_night);
                tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }
        }

        /**
         * Draws the article preview box: a title with a type icon, zero, one or three thumbnails,
         * and a click that opens the article. Any exception is logged and leaves the box partly
         * filled.
         */
        protected void showArticleInfo(String articleTitle, final String aid, List<ReadRoomImageModel> images, final int artType, final boolean isOwner) {
            try {
                ImageUtil.addDocumentIcoForArticleTitAfterClear(tvArtTitle, artType, StringUtil.htmlDecodeNoNewLines(articleTitle), 16, 20);
                Resources resources = activityBase.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Thumbnail width is a third of the screen less 80 dp, with height two thirds of
                // that. For a 1080 px screen where 80 dp is 240 px, width is 280 and height is
                // 560/3 = 186 after integer division.
                int width = (screenWidth - DensityUtil.dip2px(activityBase, 80)) / 3;
                int height = width * 2 / 3;
                // The same 10 dp value is used as the left margin of ivArt1 and as the right and
                // top margins in the three-image layout.
                int marginRight = DensityUtil.dip2px(activityBase, 10);
                int padding = DensityUtil.dip2px(activityBase, 15);
                llArtContent.setPadding(padding, padding, padding, padding);
                int radius = DensityUtil.dip2px(activityBase, 3);
                // Each branch sets the visibility of all four image views, so a recycled row never
                // keeps thumbnails from an earlier article.
                if (CommClass.isEmptyList(images)) {
                    ivArt1.setVisibility(View.GONE);
                    ivArt2.setVisibility(View.GONE);
                    ivArt3.setVisibility(View.GONE);
                    ivArt4.setVisibility(View.GONE);
                } else if (images.size() < 3) {
                    {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivArt1.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.leftMargin = marginRight;
                        ivArt1.setLayoutParams(params);
                        ivArt1.setVisibility(View.VISIBLE);
                        ivArt2.setVisibility(View.GONE);
                        ivArt3.setVisibility(View.GONE);
                        ivArt4.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(images.get(0).getImage(), ivArt1, ImageUtil.getCornerOptions(radius, R.drawable.imgloading_readroom));
                    }
                } else {
                    // Three or more images fill ivArt2 to ivArt4 with the first three; a fourth or
                    // later image is not shown. ivArt4 is last in the row and gets no right
                    // margin.
                    ivArt1.setVisibility(View.GONE);
                    {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivArt2.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.rightMargin = marginRight;
                        params.topMargin = marginRight;
                        ivArt2.setLayoutParams(params);
                        ivArt2.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(images.get(0).getImage(), ivArt2, ImageUtil.getCornerOptions(radius, R.drawable.imgloading_readroom));
                    }
                    {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivArt3.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.rightMargin = marginRight;
                        params.topMargin = marginRight;
                        ivArt3.setLayoutParams(params);
                        ivArt3.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(images.get(1).getImage(), ivArt3, ImageUtil.getCornerOptions(radius, R.drawable.imgloading_readroom));
                    }
                    {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivArt4.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.topMargin = marginRight;
                        ivArt4.setLayoutParams(params);
                        ivArt4.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(images.get(2).getImage(), ivArt4, ImageUtil.getCornerOptions(radius, R.drawable.imgloading_readroom));
                    }
                }
                // The listener is replaced on each bind and captures this row's aid, artType and
                // isOwner, so a recycled row opens its current article.
                llArtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two branches differ only in the cid value and the art and cFrom
                        // extras; both pass aid as artID and itemid.
                        if (isOwner) {//自己发布
                            Intent intent = new Intent();
                            intent.putExtra("artID", aid);
                            intent.putExtra("itemid", aid);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, artType);
                        } else {//别人发布
                            Intent intent = new Intent();
                            intent.putExtra("artID", aid);
                            intent.putExtra("itemid", aid);
                            intent.putExtra("cid", "-60");
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, artType);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 用户信息
         *
         * @param userName
         * @param userPhoto
         * @param userID
         * @param isVip
         * @param vipLevel
         * @param isOrganizationVerify
         * @param isProfessionVerify
         * @param isInterestVerify
         */
        protected void showUserInfo(String userName, String userPhoto, final String userID, int isVip, int vipLevel, int isOrganizationVerify, int isProfessionVerify, int isInterestVerify) {
            try {
                userName = StringUtil.cutStr1(userName, 7);
                tvName.setText(userName);
                tvName.append(ImageUtil.getVIPIconSpannableString(isVip, vipLevel, activityBase.IsNightMode));
                ImageLoader.getInstance().displayImage(userPhoto, ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase, 20)));
                // One listener serves both the avatar and the name. When offline it shows a tip
                // and does not navigate; otherwise it opens UserHomePageActivity for the captured
                // userID.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("userID", userID);
                        intent.setClass(activityBase, UserHomePageActivity.class);
                        activityBase.startActivity(intent);
                    }
                };
                // The verify badge is decided from the three verification flags by ImageUtil.
                ImageUtil.checkShowVerify(ivVerifyIcon, isOrganizationVerify, isProfessionVerify, isInterestVerify);
                ivHead.setOnClickListener(clickListener);
                tvName.setOnClickListener(clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void showTime(long millis) {
            // Every caller passes a long millisecond value taken from its model's date getter.
            tvTime.setText(CommClass.sdf_ymd_1.format(millis));
        }

        /**
         * Empty or null content hides both the text and the expand button. Otherwise text longer
         * than 5 lines starts collapsed to 5 lines with an expand/collapse toggle.
         */
        protected void showContentText(String content) {
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                // The button label is the only toggle state: expand text switches to unlimited
                // lines with the collapse label, anything else returns to 5 lines. The labels here
                // and below must match exactly.
                tvExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = BaseInterationViewHolder.this.tvExpand.getText().toString();
                        if (text.equals("展开")) {
                            BaseInterationViewHolder.this.tvExpand.setText("收起");
                            BaseInterationViewHolder.this.tvContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            BaseInterationViewHolder.this.tvExpand.setText("展开");
                            BaseInterationViewHolder.this.tvContent.setMaxLines(5);
                        }
                    }
                });
                // Carriage returns become newlines before HTML decoding, so "a\r\nb" turns into
                // "a\n\nb" with an empty line between.
                content = StringUtil.htmlDecode(content.replace('\r','\n'));
                Resources resources = activityBase.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // The line count is measured against the screen width less 30 dp; on a 1080 px
                // screen where 30 dp is 90 px that gives 990 px.
                int availableWidth = screenWidth - DensityUtil.dip2px(activityBase, 30);
                int textLines = StringUtil.getTextLines(content, tvContent, availableWidth);
                // Both branches reset maxLines, padding and the button, because a recycled holder
                // may still be expanded from an earlier row.
                if (textLines > 5) {
                    tvContent.setMaxLines(5);
                    tvContent.setPadding(0, 0, 0, 0);
                    tvExpand.setVisibility(View.VISIBLE);
                    tvExpand.setText("展开");
                } else {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvContent.setPadding(0, 0, 0, 0);
                    tvExpand.setVisibility(View.GONE);
                }
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
                tvExpand.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reward row: it always passes isOwner true for the article link, hides the operate icon and
     * shows the amount and unit views, which only this row kind sets visible.
     */
    private class RewardViewHolder extends BaseInterationViewHolder {

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            // Reads the row's reward data from getMyRewardModel; the other holders read their own
            // sub-model of the same wrapper.
            LibraryInterationModel libraryInterationModel = modelList.get(position);
            MyRewardModel model = libraryInterationModel.getMyRewardModel();
            showUserInfo(model.getUserName(), model.getUserPhoto(), model.getUserID(), model.getIsVip(), model.getVipLevel(), model.getIsOrganizationVerify(), model.getIsProfessionVerify(), model.getIsInterestVerify());
            showTime(model.getRewardTime());
            //显示内容
            showArticleInfo(model.getArticleTitle(), model.getArticleID(), model.getImagepath(), model.getArtType(), true);
            tvType.setText("赞赏了文章");
            ivOperate.setVisibility(View.GONE);
            tvAmount.setVisibility(View.VISIBLE);
            tvUnit.setVisibility(View.VISIBLE);
            tvAmount.setText(model.getAmount());

            String message = model.getMsg();
            // The reward's message goes through the shared collapse logic like comment text.
            showContentText(message);
        }

    }

    /**
     * Comment row: the article link follows the model's isOwner flag, the comment text is shown,
     * and tapping iv_operate opens a reply box.
     */
    public class CommentViewHolder extends BaseInterationViewHolder {

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            LibraryInterationModel libraryInterationModel = modelList.get(position);
            MsgArtCommentModel model = libraryInterationModel.getMsgArtCommentModel();
            showUserInfo(model.getComNickName(), model.getUserPhoto(), model.getComUserID(), model.getIsVip(), model.getVipLevel(), model.getIsOrganizationVerify(), model.getIsProfessionVerify(), model.getIsInterestVerify());
            showTime(model.getComDate());
            //显示内容
            showArticleInfo(model.getTitle(), model.getArticleID(), model.getImagepath(), model.getArttype(), model.getIsOwner() == 1);
            tvType.setText("评论了文章");

            String message = model.getComCnt();
            showContentText(message);

        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                this.ivOperate.setImageResource(R.drawable.ic_library_interation_comment);
            } else {
                this.ivOperate.setImageResource(R.drawable.ic_library_interation_comment_1);
            }


        }

        @OnClick(R.id.iv_operate)
        public void reply() {
            LibraryInterationModel libraryInterationModel = modelList.get(getAdapterPosition());
            final MsgArtCommentModel commentModel = libraryInterationModel.getMsgArtCommentModel();
            View inputView = InputUtil.showInputFrame(activityBase);
            EditText etInput = inputView.findViewById(R.id.et_input);
            TextView commitView = inputView.findViewById(R.id.tv_commit);
            etInput.setHint("回复 " + commentModel.getComNickName() + "：");
            etInput.setText("");
            commitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection check runs on the UI thread before any work is handed to the
                    // pool.
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    // The reply text is read on the UI thread and captured, so the pool thread
                    // never touches the EditText.
                    final String text = etInput.getText().toString();
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The query names the article with aid and the replied comment
                                // with rid. The second argument carries the encoded user code and
                                // the Uri-encoded reply text as rcnt.
                                String data = RequestServerUtil.GetDataString("/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + commentModel.getArticleID() + "&rid=" + commentModel.getComid(), "code=" + StringUtil.encodeUserCode(activityBase.UserCodeValue) + "&rcnt=" + Uri.encode(text),true);
                                // An empty response or "-2000" counts as failure; otherwise the
                                // JSON status decides the message, and a missing status throws
                                // into the catch below.
                                if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                    final JSONObject jsonObject = new JSONObject(data);
                                    final int status = jsonObject.getInt("status");
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Status 1 is success, -2 reports a frozen account, -3
                                            // opens a dialog asking the user to verify a phone
                                            // number before commenting, and every other status
                                            // shows the failure tip.
                                            switch (status) {
                                                case 1:
                                                    activityBase.ShowTiShi("评论成功", 3000);
                                                    break;
                                                case -2:
                                                    activityBase.ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                                                    break;
                                                case -3:
                                                    VerificationChoiceDialogCreator.InnerBuilder builder = new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "essayPage");
                                                    builder.setTitle("评论失败").setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能").build().show();
                                                    break;
                                                default:
                                                    activityBase.ShowTiShi("评论失败", 3000,true);
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("评论失败", 3000,true);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any error on the pool thread, including bad JSON, shows the same
                                // failure tip, posted back to the UI thread.
                                e.printStackTrace();
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("评论失败", 3000,true);
                                    }
                                });
                            }
                        }
                    });
                }
            });


        }
    }

    /**
     * Flower row: the article link always uses owner extras, there is no message text, and
     * iv_operate acts as a follow button whose selected state mirrors the model's isFollow.
     */
    public class FlowerViewHolder extends BaseInterationViewHolder {

        public FlowerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            LibraryInterationModel libraryInterationModel = modelList.get(position);
            MsgArtFlowerModel model = libraryInterationModel.getMsgArtFlowerModel();
            showUserInfo(model.getFlNickName(), model.getUserPhoto(), model.getFlUserID(), model.getIsVip(), model.getVipLevel(), model.getIsOrganizationVerify(), model.getIsProfessionVerify(), model.getIsInterestVerify());
            showTime(model.getFlDate());
            //显示内容
            showArticleInfo(model.getTitle(), model.getArticleID(), model.getImagepath(), model.getArttype(), true);
            // The selected state drives the selector drawable and also blocks repeat taps in
            // onViewClicked.
            ivOperate.setSelected(model.getIsFollow() == 1);
            // Content is hidden explicitly because this row kind has no message text.
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            tvType.setText("感谢了文章");


        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                // A selector drawable, so the selected state set at bind time switches its look.
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }


        @OnClick(R.id.iv_operate)
        public void onViewClicked() {
            // An already-followed user is ignored; nothing is sent.
            if (ivOperate.isSelected()) {
                return;
            }
            // The model is looked up when clicked, and follow later sets isFollow on this same
            // object.
            LibraryInterationModel libraryInterationModel = modelList.get(getAdapterPosition());
            follow(libraryInterationModel);
        }
    }

    /**
     * Re-save row: it matches the flower row except that its data comes from getMsgArtResavelModel
     * and it shows the re-save label.
     */
    public class SaveViewHolder extends BaseInterationViewHolder {


        public SaveViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            LibraryInterationModel libraryInterationModel = modelList.get(position);
            MsgArtResavelModel model = libraryInterationModel.getMsgArtResavelModel();
            showUserInfo(model.getReNickName(), model.getUserPhoto(), model.getReUserID(), model.getIsVip(), model.getVipLevel(), model.getIsOrganizationVerify(), model.getIsProfessionVerify(), model.getIsInterestVerify());
            showTime(model.getReDate());
            //显示内容
            showArticleInfo(model.getTitle(), model.getArticleID(), model.getImagepath(), model.getArttype(), true);
            // Selected when the model's isFollow is 1; this both changes the icon and disables the
            // click below.
            ivOperate.setSelected(model.getIsFollow() == 1);
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            tvType.setText("转藏了文章");
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }

        @OnClick(R.id.iv_operate)
        public void onViewClicked() {
            // Taps on a followed user do nothing.
            if (ivOperate.isSelected()) {
                return;
            }
            LibraryInterationModel libraryInterationModel = modelList.get(getAdapterPosition());
            follow(libraryInterationModel);
        }
    }

    /**
     * Follow row: it shows the follower with no article box, and iv_operate follows them back.
     */
    public class FollowViewHolder extends BaseInterationViewHolder {

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            LibraryInterationModel libraryInterationModel = modelList.get(position);
            MyFansModel model = libraryInterationModel.getMyFansModel();
            showUserInfo(model.getFansNickName(), model.getFansUserPhoto(), model.getFansUserID(), model.getIsVip(), model.getVipLevel(), model.getIsOrganizationVerify(), model.getIsProfessionVerify(), model.getIsInterestVerify());
            showTime(model.getFansDate());
            // Selected marks that the user already follows back, which makes the click below a
            // no-op.
            ivOperate.setSelected(model.getIsFollow() == 1);
            // The whole article box is hidden; since this holder is only rebound with follow rows,
            // it stays hidden.
            llArticle.setVisibility(View.GONE);
            tvType.setText("关注了你");
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                this.ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }

        @OnClick(R.id.iv_operate)
        public void onViewClicked() {
            // Nothing happens once the icon is selected, so a success does not send a second
            // request.
            if (ivOperate.isSelected()) {
                return;
            }
            LibraryInterationModel libraryInterationModel = modelList.get(getAdapterPosition());
            follow(libraryInterationModel);
        }
    }

    /**
     * Follows the user behind a flower, re-save or follow row. It checks the connection on the
     * caller's thread, then sends the request on a pool thread and handles the JSON status on the
     * UI thread. A success or an already-followed result marks the model's isFollow as 1 and
     * redraws. Reaching the follow limit shows either a buy-VIP dialog or a level-tier dialog.
     */
    private void follow(final LibraryInterationModel libraryInterationModel) {


        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String userID;
                        // Only types 6, 4 and 5 carry a user to follow; any other type, such as a
                        // comment (3) or reward (7), returns without a request.
                        switch (libraryInterationModel.getType()) {
                            case 6://送花
                                userID = libraryInterationModel.getMsgArtFlowerModel().getFlUserID();
                                break;
                            case 4://转藏
                                userID = libraryInterationModel.getMsgArtResavelModel().getReUserID();
                                break;
                            case 5://关注
                                userID = libraryInterationModel.getMyFansModel().getFansUserID();
                                break;
                            default:
                                return;
                        }
                        // The chosen userID goes in the uid parameter; the server answers with
                        // JSON holding a status and, for limit cases, follow counts.
                        String data = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + userID + "&reqType=java", true);
                        // An empty response or "-2000" is treated as a network problem, handled
                        // below.
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            // Not reassigned, so the UI-thread runnable below can read it for the
                            // follow counts.
                            JSONObject jsonObject = new JSONObject(data);
                            final int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (status) {
                                            // Success: bump the cached follow count, flag the
                                            // model so its icon turns selected, redraw, and
                                            // broadcast the follow.
                                            case 1:
                                                activityBase.ShowTiShi("关注成功", 3000);
                                                UserInfoController userInfoController = new UserInfoController();
                                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                                if (userInfoModel != null) {
                                                    // Updated only when a local record for the signed-in
                                                    // user exists; otherwise the count is left alone.
                                                    userInfoController.updateByUserID("followNum", userInfoModel.getFollowNum() + 1, activityBase.userID);
                                                }
                                                switch (libraryInterationModel.getType()) {
                                                    case 6:
                                                        libraryInterationModel.getMsgArtFlowerModel().setIsFollow(1);
                                                        break;
                                                    case 4:
                                                        libraryInterationModel.getMsgArtResavelModel().setIsFollow(1);
                                                        break;
                                                    case 5:
                                                        libraryInterationModel.getMyFansModel().setIsFollow(1);
                                                        break;
                                                }
                                                // Redraws every row so the clicked row's selected
                                                // icon picks up isFollow = 1.
                                                notifyDataSetChanged();
                                                // The event carries code 121, data 1 and the
                                                // followed userID in str1.
                                                EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(121).bindData(1).bindStr1(userID).build());

                                                boolean isShowFollowLimitDialog = false;
                                                // Example: with unviplimit 200 and follownum 192, 8
                                                // slots remain, which is at most 10, so a non-VIP
                                                // sees the buy-VIP dialog; at follownum 189, 11
                                                // remain and only the success tip appears.
                                                if (jsonObject.has("follownum")) {
                                                    int currentFollowNum = jsonObject.getInt("follownum");
                                                    int vipLevel1FollowLimit = jsonObject.getInt("unviplimit");
                                                    int vipLevel10FollowLimit = jsonObject.optInt("maxviplimit");
                                                    // The non-VIP limit is saved under followUnVipLimit
                                                    // each time the server sends it.
                                                    activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(vipLevel1FollowLimit));
                                                    if (!CommClass.isVip() && vipLevel1FollowLimit - currentFollowNum <= 10) {//提示开通VIP
                                                        activityBase.showToast("关注成功");
                                                        BuyVipDialog vipDialog = new BuyVipDialog(activityBase, 204, new ChannelInfoModel("a5-6"));
                                                        vipDialog.setTitle("你目前关注用户较多，临近" + vipLevel1FollowLimit + "人上限，开通VIP最多可增加至" + vipLevel10FollowLimit + "人！").show();
                                                        isShowFollowLimitDialog = true;
                                                    }
                                                }

                                                // The success tip with its last flag is shown only
                                                // when the limit dialog was not opened.
                                                if (!isShowFollowLimitDialog) {
                                                    activityBase.ShowTiShi("关注成功", 3000, true);
                                                }

                                                // The task check is keyed by the current user ID.
                                                new TaskDialogUtil().check(activityBase, "taskFollowUser_" + SettingHelper.getUserID());

                                                break;
                                            // Already followed on the server: mark the model and
                                            // redraw, but the cached count and event are left
                                            // untouched.
                                            case 2:
                                                activityBase.ShowTiShi("你已关注过该馆友", 3000);
                                                switch (libraryInterationModel.getType()) {
                                                    case 6:
                                                        libraryInterationModel.getMsgArtFlowerModel().setIsFollow(1);
                                                        break;
                                                    case 4:
                                                        libraryInterationModel.getMsgArtResavelModel().setIsFollow(1);
                                                        break;
                                                    case 5:
                                                        libraryInterationModel.getMyFansModel().setIsFollow(1);
                                                        break;
                                                }
                                                notifyDataSetChanged();
                                                break;
                                            // Limit reached. The dialogs only appear when the
                                            // response has follownum; unviplimit is read with
                                            // getInt, so a missing value throws into the catch
                                            // below.
                                            case 3:
                                                if (jsonObject.has("follownum")) {
                                                    jsonObject.getInt("follownum");
                                                    int vipLevel1FollowLimit = jsonObject.getInt("unviplimit");
                                                    int vipLevel10FollowLimit = jsonObject.optInt("maxviplimit");
                                                    activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(vipLevel1FollowLimit));
                                                    // A non-VIP is offered VIP with the top limit in the
                                                    // title; VIP members get a tier message instead.
                                                    if (!CommClass.isVip()) {//提示开通VIP
                                                        activityBase.showToast("关注失败");
                                                        BuyVipDialog vipDialog = new BuyVipDialog(activityBase, 205, new ChannelInfoModel("a5-6"));
                                                        vipDialog.setTitle("关注人数已达上限，开通VIP最多可增加至" + vipLevel10FollowLimit + "人！").show();
                                                    } else {
                                                        //获取VIP等级及升级所需信息
                                                        int viplevel = jsonObject.optInt("viplevel");
                                                        int currentgradientmaxfollownum = jsonObject.optInt("currentgradientmaxfollownum");
                                                        int nextgradientlevel = jsonObject.optInt("nextgradientlevel");
                                                        int nextgradientmaxfollownum = jsonObject.optInt("nextgradientmaxfollownum");
                                                        int nextgradientneedday = jsonObject.optInt("nextgradientneedday");
                                                        // Level 10 is the top tier and gets the fixed
                                                        // maximum; lower levels get a message built from the
                                                        // current and next tier values.
                                                        if (viplevel == 10) {
                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + vipLevel10FollowLimit + "人", "我知道了");
                                                        } else {
                                                            StringBuilder sb = new StringBuilder("VIP等级Lv");
                                                            // The tier label groups levels: 7 and up gives
                                                            // "7-9", 4 to 6 gives "4-6", and anything lower
                                                            // gives "1-3". For example, viplevel 5 prints
                                                            // "Lv4-6".
                                                            if (viplevel >= 7) {
                                                                sb.append("7-9");
                                                            } else if (viplevel >= 4) {
                                                                sb.append("4-6");
                                                            } else {
                                                                sb.append("1-3");
                                                            }
                                                            // Built from server values read with optInt, so a
                                                            // missing key prints as 0.
                                                            sb.append("最多可关注" + currentgradientmaxfollownum + "人，请继续保持会员状态" + nextgradientneedday + "天，升级到Lv" + nextgradientlevel + "后可关注" + nextgradientmaxfollownum + "人！");
                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", sb.toString(), "我知道了");
                                                        }
                                                    }
                                                }
                                                break;
                                            case 4:
                                                activityBase.ShowTiShi("不能关注自己", 3000);
                                                break;
                                            case 10001:
                                                // Status 10001 shows the server's message after URI
                                                // decoding.
                                                String message = jsonObject.getString("message");
                                                message = Uri.decode(message);
                                                activityBase.ShowTiShi(message, 3000);
                                                break;
                                            // Status -100 shows the network tip. A status not
                                            // listed here shows nothing and leaves the model
                                            // unchanged.
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // An empty or "-2000" response shows the network tip on the UI thread.
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    } catch (
                            Exception e) {
                        // Any error on the pool thread, including bad JSON or a missing status,
                        // shows the network tip.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });

        } catch (
                Exception e) {
            // Covers only the connection check and submitting the task; failures inside the task
            // are handled there.
            e.printStackTrace();
        }
    }


    /**
     * Footer row: its views are found directly by id, and it shows a loading spinner, a no-more
     * message or nothing.
     */
    class FooterViewHolder extends BaseViewHolder {
        private TextView footertxtloading;
        private ProgressBar footprogress2;

        public FooterViewHolder(View view) {
            super(view);
            footprogress2 = (ProgressBar) view.findViewById(R.id.footprogress2);
            footertxtloading = view.findViewById(R.id.footertxtloading);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Order matters: loading wins over the no-more state. When neither applies the footer
            // is INVISIBLE, so it keeps its space but shows nothing.
            if (footerViewVisible) {//是否显示底部
                itemView.setVisibility(View.VISIBLE);
                footprogress2.setVisibility(View.VISIBLE);
                footertxtloading.setText("正在加载，请稍后...");
            } else if (!hasMore) {//没有更多内容
                itemView.setVisibility(View.VISIBLE);
                footprogress2.setVisibility(View.GONE);
                footertxtloading.setText("没有更多内容了");
            } else {
                // Only the whole row is hidden, so the spinner and text keep whatever state they
                // had.
                itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void setResourceByIsNightMode() {

        }
    }
}
