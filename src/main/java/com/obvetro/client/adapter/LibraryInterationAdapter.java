/*
 * Feeds a RecyclerView with one row per interaction record, plus a trailing footer row.
 * getItemViewType passes each record's type code on to onCreateViewHolder, which maps 7 to reward,
 * 3 to comment, 6 to flower, 5 to follow and 4 to save, and sends the extra last position to the
 * footer. Every holder then binds itself by position through BaseViewHolder.onBindViewHolder. The
 * interaction holders share one row layout, recolour it for the current night-mode setting, and
 * fill user, time, article and message sections through shared helpers. Following a user and
 * replying to a comment run network requests on MyApplication's thread pool and post their results
 * back through activityBase.runOnUiThread.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.LibraryInterationModel;
import com.obvetro.client.model.MsgArtCommentModel;
import com.obvetro.client.model.MsgArtFlowerModel;
import com.obvetro.client.model.MsgArtResavelModel;
import com.obvetro.client.model.MyFansModel;
import com.obvetro.client.model.MyRewardModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.InputUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * modelList is kept by reference, so the caller's list and the rows are the same data. follow()
 * changes entries of that list in place and then refreshes all rows.
 */
public class LibraryInterationAdapter extends RecyclerView.Adapter {
    /**
     * View type for the extra row at index modelList.size(). It is distinct from the record codes
     * 3 to 7 that onCreateViewHolder handles.
     */
    private static final int VIEW_TYPE_FOOTER=-1;
    private List<LibraryInterationModel> modelList;
    private ActivityBase activityBase;
    /**
     * hasMore and footerViewVisible together choose the footer state. hasMore starts true, so a
     * new adapter shows an invisible footer rather than the end-of-list text.
     */
    private boolean hasMore=true;
    private boolean footerViewVisible;

    public LibraryInterationAdapter(List<LibraryInterationModel> modelList,ActivityBase activityBase){
        this.modelList=modelList;
        this.activityBase=activityBase;
    }

    /**
     * Only stores the flag and notifies nothing, so the footer shows the change the next time it
     * is bound.
     */
    public void setFooterViewVisible(boolean visible){
        this.footerViewVisible=visible;
    }

    /**
     * Only stores the flag and notifies nothing; it matters only while footerViewVisible is false.
     */
    public void setHasMore(boolean hasMore){
        this.hasMore=hasMore;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder=null;
        switch (viewType){
            case 7:
                View rewardView=activityBase.getLayoutInflater().inflate(R.layout.item_library_interation,parent,false);
                viewHolder=new RewardViewHolder(rewardView);
                break;
            case 3:
                View commentView=activityBase.getLayoutInflater().inflate(R.layout.item_library_interation,parent,false);
                viewHolder=new CommentViewHolder(commentView);
                break;
            case 6:
                View flowerView=activityBase.getLayoutInflater().inflate(R.layout.item_library_interation,parent,false);
                viewHolder=new FlowerViewHolder(flowerView);
                break;
            case 5:
                View followView=activityBase.getLayoutInflater().inflate(R.layout.item_library_interation,parent,false);
                viewHolder=new FollowViewHolder(followView);
                break;
            case 4:
                View saveView=activityBase.getLayoutInflater().inflate(R.layout.item_library_interation,parent,false);
                viewHolder=new SaveViewHolder(saveView);
                break;
            case VIEW_TYPE_FOOTER:
                View footerView=activityBase.getLayoutInflater().inflate(R.layout.footer,null);
                viewHolder=new FooterViewHolder(footerView);
                break;
        }
        // A viewType not among the six cases leaves viewHolder null here.
        return viewHolder;
    }

    /**
     * Every holder built in onCreateViewHolder extends BaseViewHolder, so the cast holds and each
     * row type binds itself from the position alone.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder)holder).onBindViewHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last record is the footer, the slot that getItemCount adds.
        // Example: with 10 records, positions 0 to 9 return each record's getType() and position
        // 10 returns VIEW_TYPE_FOOTER.
        if(position==modelList.size()){
            return VIEW_TYPE_FOOTER;
        } else {
            return modelList.get(position).getType();
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the record count, so an empty list still shows the footer row
        // alone.
        return modelList.size()+1;
    }

    /**
     * Common contract for every row. The adapter passes only the position; as an inner class, each
     * holder reads modelList, activityBase and the footer flags from the adapter itself.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder{
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(int position);
        protected abstract void setResourceByIsNightMode();
    }

    /**
     * Holder for the trailing loading row; it finds its two views by id directly instead of
     * through ButterKnife.
     */
    class FooterViewHolder extends BaseViewHolder {
        private TextView footertxtloading;
        private ProgressBar footprogress2;

        public FooterViewHolder(View foot) {
            super(foot);
            footprogress2=(ProgressBar)foot.findViewById(R.id.footprogress2);
            footertxtloading=(TextView)foot.findViewById(R.id.footertxtloading);
        }

        @Override
        public void onBindViewHolder(int position) {
            if(footerViewVisible){
                itemView.setVisibility(View.VISIBLE);
                footprogress2.setVisibility(View.VISIBLE);
                footertxtloading.setText("正在加载，请稍后...");
            }else{
                if(!hasMore){
                    itemView.setVisibility(View.VISIBLE);
                    footprogress2.setVisibility(View.GONE);
                    footertxtloading.setText("没有更多内容了");
                }else{
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected void setResourceByIsNightMode() {

        }
    }

    public abstract class BaseInterationViewHolder extends BaseViewHolder {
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

        public BaseInterationViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. Until this runs, every view field below is
            // null.
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            setResourceByIsNightMode();
        }

        @Override
         protected void setResourceByIsNightMode() {
            if(activityBase.IsNightMode.equals("0")){
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvAmount.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvUnit.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                // In the "0" branch the article box gets a fixed ARGB colour literal, while the
                // night branch uses a colour resource.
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
         * Fills the quoted-article box with the title and up to three thumbnails, and makes the
         * box open the Article activity for aid. Any exception is printed and swallowed, so a
         * failure leaves the box partly filled rather than stopping the bind.
         */
        protected void showArticleInfo(String title, String aid, List<ReadRoomImageModel> imgList, boolean isOwner){
            try {
                tvArtTitle.setText(title);
                // Thumbnail size comes from the screen width less 80 dp, split into three, at a
                // 3:2 width-to-height ratio. Example: on a 1080 px screen where 80 dp converts to
                // 240 px, imageWidth is 840/3 = 280 and imageHeight is 280*2/3 = 186 under integer
                // division.
                int screenWidth=activityBase.getResources().getDisplayMetrics().widthPixels;
                screenWidth-= DensityUtil.dip2px(activityBase,80);
                int imageWidth=screenWidth/3;
                int imageHeight=imageWidth*2/3;
                int margin=DensityUtil.dip2px(activityBase,10);
                int padding=DensityUtil.dip2px(activityBase,15);
                llArtContent.setPadding(padding,padding,padding,padding);
                int radius=DensityUtil.dip2px(activityBase,3);
                // When CommClass.isEmptyList reports no images, all four image views are hidden
                // and only the title shows.
                if(CommClass.isEmptyList(imgList)){
                    ivArt1.setVisibility(View.GONE);
                    ivArt2.setVisibility(View.GONE);
                    ivArt3.setVisibility(View.GONE);
                    ivArt4.setVisibility(View.GONE);
                } else if(imgList.size()<3){
                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ivArt1.getLayoutParams();
                    layoutParams.width=imageWidth;
                    layoutParams.height=imageHeight;
                    layoutParams.leftMargin=margin;
                    ivArt1.setLayoutParams(layoutParams);
                    ivArt1.setVisibility(View.VISIBLE);
                    ivArt2.setVisibility(View.GONE);
                    ivArt3.setVisibility(View.GONE);
                    ivArt4.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(imgList.get(0).getImage(),ivArt1, ImageUtil.getCornerOptions(radius,R.drawable.imgloading_readroom));
                } else {
                    ivArt1.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ivArt2.getLayoutParams();
                    layoutParams.width=imageWidth;
                    layoutParams.height=imageHeight;
                    layoutParams.rightMargin=margin;
                    layoutParams.topMargin=margin;
                    ivArt2.setLayoutParams(layoutParams);
                    ivArt2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imgList.get(0).getImage(),ivArt2, ImageUtil.getCornerOptions(radius,R.drawable.imgloading_readroom));
                    layoutParams= (LinearLayout.LayoutParams) ivArt3.getLayoutParams();
                    layoutParams.width=imageWidth;
                    layoutParams.height=imageHeight;
                    layoutParams.rightMargin=margin;
                    layoutParams.topMargin=margin;
                    ivArt3.setLayoutParams(layoutParams);
                    ivArt3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imgList.get(1).getImage(),ivArt3, ImageUtil.getCornerOptions(radius,R.drawable.imgloading_readroom));
                    layoutParams= (LinearLayout.LayoutParams) ivArt4.getLayoutParams();
                    layoutParams.width=imageWidth;
                    layoutParams.height=imageHeight;
                    layoutParams.topMargin=margin;
                    ivArt4.setLayoutParams(layoutParams);
                    ivArt4.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imgList.get(2).getImage(),ivArt4, ImageUtil.getCornerOptions(radius,R.drawable.imgloading_readroom));
                }
                // A new listener replaces the old one on every bind, so aid and isOwner always
                // come from the record now bound. Owner and non-owner taps launch Article with the
                // same extra keys but different cid, art and cFrom values.
                llArtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isOwner){
                            Intent ts=new Intent();
                            ts.putExtra("artID",aid);
                            ts.putExtra("itemid",aid);
                            ts.putExtra("cid","-70");
                            ts.putExtra("art","searchart");
                            ts.putExtra("cFrom","searchart");
                            ts.putExtra("fatherActivityNameMyLibra","");
                            ts.setClass(activityBase, Article.class);
                            activityBase.startActivity(ts);
                        } else {
                            Intent ts=new Intent();
                            ts.putExtra("artID",aid);
                            ts.putExtra("itemid",aid);
                            ts.putExtra("cid","-60");
                            ts.putExtra("art","search");
                            ts.putExtra("cFrom","search");
                            ts.putExtra("fatherActivityNameMyLibra","");
                            ts.setClass(activityBase, Article.class);
                            activityBase.startActivity(ts);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the nickname after StringUtil.cutStr1 with 7, followed by a VIP icon span, and
         * loads the avatar with corners rounded by 20 dp. Avatar and name share one listener that
         * opens UserHomePageActivity for userID. Like the article helper, it prints and swallows
         * any exception.
         */
        protected void showUserInfo(String nickName, String imgUrl, String userID,int isVip,int vipLevel) {
            try {
                nickName= StringUtil.cutStr1(nickName,7);
                tvName.setText(nickName);
                // append adds the icon after the text set just above, so setText has to come first
                // or it would replace the icon.
                tvName.append(ImageUtil.getVIPIconSpannableString(isVip,vipLevel,34,13,activityBase.IsNightMode,null));
                ImageLoader.getInstance().displayImage(imgUrl,ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase,20)));
                View.OnClickListener onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while offline shows a notice for 3000 ms and opens nothing.
                        if(!NetworkManager.isConnection()){
                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                            return;
                        }
                        Intent i= new Intent();
                        i.putExtra("userID",userID);
                        i.setClass(activityBase,UserHomePageActivity.class);
                        activityBase.startActivity(i);
                    }
                };
                ivHead.setOnClickListener(onClickListener);
                tvName.setOnClickListener(onClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes the raw timestamp to the shared CommClass.sdf_ymd_1 formatter.
         */
        protected void showTime(long time) {
            tvTime.setText(CommClass.sdf_ymd_1.format(time));
        }

        /**
         * Shows the message body collapsed to five lines with an expand toggle when it measures
         * more than five lines, and in full otherwise. Both views are hidden when the text is null
         * or empty.
         */
        protected void showContentText(String msg) {
            if(!TextUtils.isEmpty(msg)){
                tvContent.setVisibility(View.VISIBLE);
                tvExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle's own label holds the state. While it reads the expand label,
                        // a tap lifts the line limit and switches to the collapse label; otherwise
                        // it restores the five-line limit.
                        if(tvExpand.getText().toString().equals("展开")){
                            tvExpand.setText("收起");
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            tvExpand.setText("展开");
                            tvContent.setMaxLines(5);
                        }
                    }
                });
                // Carriage returns become newlines before unescaping, so the line count below and
                // the text shown come from the same string.
                msg = msg.replace('\r','\n');
                msg= StringUtil.unEscape(msg);
                int screenWidth=activityBase.getResources().getDisplayMetrics().widthPixels;
                // Lines are measured against the screen width less 30 dp, the width the text is
                // assumed to get.
                screenWidth-= DensityUtil.dip2px(activityBase,30);
                if(StringUtil.getTextLines(msg,tvContent,screenWidth)>5){
                    tvContent.setMaxLines(5);
                    tvContent.setPadding(0,0,0,0);
                    tvExpand.setVisibility(View.VISIBLE);
                    // Resetting the label here matches it to the five-line limit just applied,
                    // even if a recycled row was left expanded.
                    tvExpand.setText("展开");
                } else {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvContent.setPadding(0,0,0,0);
                    tvExpand.setVisibility(View.GONE);
                }
                tvContent.setText(msg);
            } else {
                tvContent.setVisibility(View.GONE);
                tvExpand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for type 7 records. The article always opens as owner, the amount and unit are shown,
     * the operate button is hidden, and an optional message body follows.
     */
    private class RewardViewHolder  extends BaseInterationViewHolder {
        public RewardViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            MyRewardModel rewardModel=modelList.get(position).getMyRewardModel();
            showUserInfo(rewardModel.getUserName(),rewardModel.getUserPhoto(),rewardModel.getUserID(),rewardModel.getIsVip(),rewardModel.getVipLevel());
            showTime(rewardModel.getRewardTime());
            showArticleInfo(rewardModel.getArticleTitle(),rewardModel.getArticleID(),rewardModel.getImagepath(),true);
            tvType.setText("赞赏了文章");
            ivOperate.setVisibility(View.GONE);
            tvAmount.setVisibility(View.VISIBLE);
            tvUnit.setVisibility(View.VISIBLE);
            tvAmount.setText(rewardModel.getAmount());
            showContentText(rewardModel.getMsg());
        }
    }

    /**
     * Row for type 3 records. It shows the comment text and uses ivOperate as a reply button. The
     * article opens as owner only when getIsOwner() is 1.
     */
    public class CommentViewHolder  extends BaseInterationViewHolder {
        public CommentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            MsgArtCommentModel msgArtCommentModel=modelList.get(position).getMsgArtCommentModel();
            showUserInfo(msgArtCommentModel.getComNickName(),msgArtCommentModel.getUserPhoto(),msgArtCommentModel.getComUserID(),msgArtCommentModel.getIsVip(),msgArtCommentModel.getVipLevel());
            showTime(msgArtCommentModel.getComDate());
            showArticleInfo(msgArtCommentModel.getTitle(),msgArtCommentModel.getArticleID(),msgArtCommentModel.getImagepath(),msgArtCommentModel.getIsOwner()==1);
            tvType.setText("评论了文章");
            showContentText(msgArtCommentModel.getComCnt());
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")){
                ivOperate.setImageResource(R.drawable.ic_library_interation_comment);
            } else {
                ivOperate.setImageResource(R.drawable.ic_library_interation_comment_1);
            }
        }

        @OnClick(R.id.iv_operate)
        public void reply(){
            MsgArtCommentModel commentModel=modelList.get(getAdapterPosition()).getMsgArtCommentModel();
            View view= InputUtil.showInputFrame(activityBase);
            final EditText etInput=(EditText)view.findViewById(R.id.et_input);
            TextView tvCommit=(TextView)view.findViewById(R.id.tv_commit);
            etInput.setHint("回复 "+commentModel.getComNickName()+"：");
            etInput.setText("");
            // A new submit listener replaces any earlier one on each reply tap, so submit always
            // uses this comment's record.
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkManager.isConnection()){
                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                        return;
                    }
                    // The text is read on the UI thread before the pool task starts; the worker
                    // uses only this captured string.
                    final String content=etInput.getText().toString();
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The query carries the article id as aid and the comment id as
                                // rid. The encoded user code and the URI-encoded reply text go in
                                // the separate parameter string.
                                String path="/Ajax/comment.ashx?"+ CommClass.urlparam+"&op=gcref";
                                path+="&aid="+commentModel.getArticleID()+"&rid="+commentModel.getComid();
                                final String s= RequestServerUtil.GetDataString(path,"code=" + StringUtil.encodeUserCode(activityBase.UserCodeValue) + "&rcnt="+ Uri.encode(content),true);
                                // An empty response or the "-2000" marker counts as failure before
                                // any JSON parsing.
                                if(TextUtils.isEmpty(s) || s.equals("-2000")){
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("评论失败",3000,true);
                                        }
                                    });
                                    return;
                                }
                                final JSONObject jo = new JSONObject(s);
                                // status picks the response: 1 shows success, -2 a frozen-account
                                // notice, -3 the phone verification dialog, and anything else a
                                // failure notice. Parse errors go to the catch below, which also
                                // shows failure.
                                final int status=jo.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (status){
                                            case 1:
                                                activityBase.ShowTiShi("评论成功",3000);
                                                break;
                                            case -2:
                                                activityBase.ShowTiShi("对不起，你的账号已被冻结",3000,true);
                                                break;
                                            case -3:
                                                new VerificationChoiceDialogCreator.InnerBuilder(activityBase,"essayPage")
                                                        .setTitle("评论失败")
                                                        .setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能")
                                                        .build().show();
                                                break;
                                            default:
                                                activityBase.ShowTiShi("评论失败",3000,true);
                                                break;
                                        }
                                    }
                                });
                            } catch (Exception e){
                                e.printStackTrace();
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("评论失败",3000,true);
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
     * Row for type 6 records. ivOperate is a follow button whose selected state is
     * getIsFollow()==1, and no message body is shown.
     */
    public class FlowerViewHolder  extends BaseInterationViewHolder {
        public FlowerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            MsgArtFlowerModel msgArtFlowerModel=modelList.get(position).getMsgArtFlowerModel();
            showUserInfo(msgArtFlowerModel.getFlNickName(),msgArtFlowerModel.getUserPhoto(),msgArtFlowerModel.getFlUserID(),msgArtFlowerModel.getIsVip(),msgArtFlowerModel.getVipLevel());
            showTime(msgArtFlowerModel.getFlDate());
            showArticleInfo(msgArtFlowerModel.getTitle(),msgArtFlowerModel.getArticleID(),msgArtFlowerModel.getImagepath(),true);
            ivOperate.setSelected(msgArtFlowerModel.getIsFollow()==1);
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            tvType.setText("感谢了文章");
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")){
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }

        @OnClick(R.id.iv_operate)
        public void onViewClicked(){
            if(ivOperate.isSelected()){
                return;
            }
            follow(modelList.get(getAdapterPosition()));
        }
    }

    /**
     * Row for type 4 records. It has the same follow button and hidden body as the flower row,
     * with the user taken from the resave record.
     */
    public class SaveViewHolder  extends BaseInterationViewHolder {
        public SaveViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            MsgArtResavelModel msgArtResavelModel=modelList.get(position).getMsgArtResavelModel();
            showUserInfo(msgArtResavelModel.getReNickName(),msgArtResavelModel.getUserPhoto(),msgArtResavelModel.getReUserID(),msgArtResavelModel.getIsVip(),msgArtResavelModel.getVipLevel());
            showTime(msgArtResavelModel.getReDate());
            showArticleInfo(msgArtResavelModel.getTitle(),msgArtResavelModel.getArticleID(),msgArtResavelModel.getImagepath(),true);
            ivOperate.setSelected(msgArtResavelModel.getIsFollow()==1);
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            tvType.setText("转藏了文章");
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")){
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }


        @OnClick(R.id.iv_operate)
        public void onViewClicked(){
            // Same guard as the flower row: a selected button means the user is already followed,
            // so nothing is sent.
            if(ivOperate.isSelected()){
                return;
            }
            follow(modelList.get(getAdapterPosition()));
        }
    }

    /**
     * Row for type 5 records. It hides the whole article section and offers a follow-back button
     * driven by getIsFollow().
     */
    public class FollowViewHolder  extends BaseInterationViewHolder {
        public FollowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {
            super.onBindViewHolder(position);
            MyFansModel myFansModel=modelList.get(position).getMyFansModel();
            showUserInfo(myFansModel.getFansNickName(),myFansModel.getFansUserPhoto(),myFansModel.getFansUserID(),myFansModel.getIsVip(),myFansModel.getVipLevel());
            showTime(myFansModel.getFansDate());
            ivOperate.setSelected(myFansModel.getIsFollow()==1);
            llArticle.setVisibility(View.GONE);
            tvType.setText("关注了你");
        }

        @Override
        protected void setResourceByIsNightMode() {
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")){
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow);
            } else {
                ivOperate.setImageResource(R.drawable.selector_library_interation_follow_1);
            }
        }

        @OnClick(R.id.iv_operate)
        public void onViewClicked(){
            // Same guard as the other follow buttons: nothing is sent while the button is
            // selected.
            if(ivOperate.isSelected()){
                return;
            }
            follow(modelList.get(getAdapterPosition()));
        }
    }

    /**
     * Sends a follow request for the user behind a flower (6), save (4) or follow (5) record, then
     * updates the UI on the main thread. When offline it returns with a notice before any thread
     * work. Other record types return inside the task without a request.
     */
    private void follow(LibraryInterationModel model){
        try {
            if(!NetworkManager.isConnection()){
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The user id is picked by record type, using the same getters each holder
                        // passes to showUserInfo.
                        String followUserID="";
                        switch (model.getType()){
                            case 6:
                                followUserID=model.getMsgArtFlowerModel().getFlUserID();
                                break;
                            case 4:
                                followUserID=model.getMsgArtResavelModel().getReUserID();
                                break;
                            case 5:
                                followUserID=model.getMyFansModel().getFansUserID();
                                break;
                                default:
                                    return;
                        }
                        String path = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid="+followUserID+"&reqType=java";
                        String s=RequestServerUtil.GetDataString(path,true);
                        // An empty response or "-2000" is reported as a network problem.
                        if(TextUtils.isEmpty(s) || s.equals("-2000")){
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                }
                            });
                            return;
                        }
                        final JSONObject jo = new JSONObject(s);
                        final int status=jo.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Statuses 1 and 2 both mark the record as followed and
                                    // refresh the list, which rebinds the button as selected. Only
                                    // status 1 also raises the locally stored followNum by one,
                                    // and only when a record for the signed-in user exists.
                                    // Statuses 3, 4, 10001 and -100 show messages; any other
                                    // status shows nothing.
                                    if(status==1){
                                        activityBase.ShowTiShi("关注成功",3000);
                                        UserInfoController uc = new UserInfoController();
                                        UserInfoModel ui = uc.getDataByUserID(activityBase.userID);
                                        if(ui != null){
                                            uc.updateByUserID("followNum",ui.getFollowNum()+1,activityBase.userID);
                                        }
                                        switch (model.getType()){
                                            case 6:
                                                model.getMsgArtFlowerModel().setIsFollow(1);
                                                break;
                                            case 4:
                                                model.getMsgArtResavelModel().setIsFollow(1);
                                                break;
                                            case 5:
                                                model.getMyFansModel().setIsFollow(1);
                                                break;
                                        }
                                        // Rebinds every row, not just the one tapped, since only
                                        // the model object is known here, not its position.
                                        notifyDataSetChanged();
                                    }else if(status==2){
                                        activityBase.ShowTiShi("你已关注过该馆友",3000,true);
                                        switch (model.getType()){
                                            case 6:
                                                model.getMsgArtFlowerModel().setIsFollow(1);
                                                break;
                                            case 4:
                                                model.getMsgArtResavelModel().setIsFollow(1);
                                                break;
                                            case 5:
                                                model.getMyFansModel().setIsFollow(1);
                                                break;
                                        }
                                        notifyDataSetChanged();
                                    }else if(status==3){
                                        activityBase.ShowTiShi("你的关注已达上限",3000,true);
                                    }else if(status==4){
                                        activityBase.ShowTiShi("不能关注自己",3000,true);
                                    }else if(status ==  10001){
                                        // Status 10001 shows the server's own message,
                                        // URI-decoded.
                                        String msg = Uri.decode(jo.getString("message"));
                                        activityBase.ShowTiShi(msg,3000);
                                    } else if(status == -100){
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures while requesting or parsing on the worker thread are shown as a
                        // network error on the UI thread.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e){
            // Catches only failures before the task is submitted; errors inside the task are
            // handled within it.
            e.printStackTrace();
        }
    }
}
