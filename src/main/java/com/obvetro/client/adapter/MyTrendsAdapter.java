/*
 * Feeds a RecyclerView with a user's activity events: one row per FollowEventModel, plus a footer
 * row that always comes last. Each event's numeric type string picks the layout when the row is
 * created and the binding path when it is filled. Essay events (types 6 and 7) show text that
 * folds at five lines, an image grid and a tap through to the essay detail screen. Grouped events
 * show a count and a nested MyFollowDetailAdapter that grows in three steps through expand and
 * show-more taps. Holders find their views from the base holder constructor and bind by reading
 * the adapter's item list, host activity and night-mode flag.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.FollowPopupWindow;
import com.obvetro.client.widget.MyFollowDetailListView;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder receives plain holders
 * and casts them to the private ViewHolder base, which every holder created here extends.
 */
public class MyTrendsAdapter extends RecyclerView.Adapter{

    /**
     * Row limits for the nested detail list, in sets of initial, after expand and after show-more.
     * Each step adds one initial-size block: articles show 5, then 10, then 15, and books show 3,
     * 6, then 9.
     */
    final static int Init_Num_Book = 3;
    final static int Expand_Num_Book = 6;
    final static int MAX_Num_Book = 9;
    final static int Init_Num_Article = 5;
    final static int Expand_Num_Article = 10;
    final static int MAX_Num_Article = 15;
    final static int Init_Num_Forward = 3;
    final static int Expand_Num_Forward = 6;
    final static int MAX_Num_Forward = 9;
    final static int Init_Num_Comment = 3;
    final static int Expand_Num_Comment = 6;
    final static int MAX_Num_Comment = 9;
    /**
     * Working copies of the current limit set. Every holder of this adapter shares them, and each
     * grouped row overwrites them when it binds, so binding copies them into finals at once.
     */
    int initSize = 3;
    int expandSize = 6;
    int maxSize = 9;
    /**
     * Host activity: it supplies the inflater, resources and night-mode flag, and it starts every
     * screen this adapter opens.
     */
    ActivityBase activityBase;
    /**
     * Events in display order. The adapter keeps the caller's list and reads it on each call, so
     * changes to it appear after a notify call.
     */
    private List<FollowEventModel> listItem;
    /**
     * Read by the footer holder at bind time to show the footer or make it INVISIBLE.
     */
    private boolean footerViewVisible;
    /**
     * Id of the user whose page hosts this list; toUserHomePage uses it so a tap does not reopen
     * that same page.
     */
    private String ownerUserID;

    public MyTrendsAdapter(ActivityBase activityBase, List<FollowEventModel> listItem, String userID) {

        this.listItem = listItem;
        this.activityBase = activityBase;
        this.ownerUserID = userID;

    }

    /**
     * Showing the footer refreshes the whole list, while hiding it rebinds only the last position.
     * That position is always the footer, since getItemCount adds one row after the events.
     */
    public void setFooterViewVisible(boolean visible) {
        this.footerViewVisible = visible;
        if (visible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Only valid for event positions; the footer position equals listItem.size() and would be out
     * of range here.
     */
    private FollowEventModel getItem(int position) {
        return listItem.get(position);
    }

    /**
     * The position one past the last event is the footer and gets type -1. Every other position
     * parses the event's type string, so a non-numeric type throws NumberFormatException here.
     */
    public int getItemViewType(int position) {
        if (position == listItem.size()) {
            return -1;
        } else {
            return Integer.parseInt(getItem(position).getType());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty event list still gives a count of 1.
        return listItem.size() + 1;
    }

    /**
     * 先获取View再绑定view上的数据
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int iType) {
        // Types 6 and 7 inflate the essay layout, -1 inflates the footer, and the other listed
        // types share the list layout. MyViewHolder looks up ids from both kinds of row, and
        // findViewById returns null for any id the inflated layout lacks.
        ViewHolder holder = null;
        switch (iType) {
            case 1: {
                // 转藏文章
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 2: {
                // 发表文章
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 3: {
                // 发表评论
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 4: {
                // 关注
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 5: {
                // 推荐
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 6: {
                // 发表随笔
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_essay, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 7: {
                // 转发随笔
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_essay, null);
                holder = new MyViewHolder(view);

            }
            break;
            case -1:{
                // 尾部
                View view = activityBase.getLayoutInflater().inflate(R.layout.footer, null);
                holder = new FooterViewHolder(view);

            }
            break;
            case 9: {
                // 购买书籍
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 10: {
                // 收藏书籍
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 11: {
                // 发表笔记
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            case 12: {
                // 点评书籍
                View view = activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                holder = new MyViewHolder(view);

            }
            break;
            default: {

                break;
            }

        }
        return holder;
    }

    /**
     * Each holder binds itself from the position; the cast relies on onCreateViewHolder creating
     * only ViewHolder subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ViewHolder) holder).onBindViewHolder(position);

    }

    /**
     * Base holder that runs the view lookup from its constructor, so a subclass's view fields are
     * set before any bind.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {

            super(itemView);

            // This runs subclass code before the subclass constructor body. Subclass view fields
            // must stay without initializers: Java runs those after super() returns, and they
            // would overwrite the views looked up here.
            onCreateViewHolder(itemView);
        }

        abstract void onCreateViewHolder(View itemView);

        abstract void onBindViewHolder(int position);

    }

    /**
     * Holder for both event layouts. Which of these views binding touches depends on the view
     * type, because views missing from the inflated layout are null.
     */
    private class MyViewHolder extends ViewHolder {

        LinearLayout layoutBody;
        ImageView imgUserHead;
        TextView txtUserName, txtContent, txtTime, txtVerticalLine, txtType, txtAllNum, tvFrom;
        RelativeLayout layout_container;
        MyFollowDetailListView myFollowDetailListView;
        TextView txtShowMore;
        TextView txtExpand;
        View txtHorizontalLine;
        FollowPopupWindow followPopupWindow;
        private EssayListMultiImageView mivImgList;//随笔图片
        private AppCompatImageView ivVerifyIcon;//认证图标


        public MyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Resolves every view id once per holder so binds only set content. It is called from the
         * base constructor.
         */
        void onCreateViewHolder(View itemView) {

            myFollowDetailListView = (MyFollowDetailListView) itemView.findViewById(R.id.commentListView);
            txtExpand = (TextView) itemView.findViewById(R.id.txtExpand);
            txtShowMore = (TextView) itemView.findViewById(R.id.txtShowMore);
            txtAllNum = (TextView) itemView.findViewById(R.id.txtAllNum);

            imgUserHead = (ImageView) itemView.findViewById(R.id.imgUserHead);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            txtVerticalLine = (TextView) itemView.findViewById(R.id.txtVerticalLine);
            layoutBody = (LinearLayout) itemView.findViewById(R.id.layoutBody);
            txtHorizontalLine = itemView.findViewById(R.id.txtHorizontalLine);
            layout_container = itemView.findViewById(R.id.layout_container);

            mivImgList = (EssayListMultiImageView) itemView.findViewById(R.id.miv_img_list);//随笔图片

            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);

            ivVerifyIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_verify_icon);//认证图标

        }

        /**
         * Binding runs in a fixed order: hide show-more, apply day or night colours, fill the
         * shared header (verify icon, name with VIP icon, photo, event label, time), then take
         * either the essay path or the grouped list path.
         */
        void onBindViewHolder(final int position) {

            // Reset first, because a recycled holder may still show show-more from an earlier row;
            // the null check covers layouts without this view.
            if (txtShowMore != null) {

                txtShowMore.setVisibility(View.GONE);
            }

            // The holder's own view type, fixed at creation, which matches getItemViewType for
            // this position.
            final int iType = getItemViewType();

            final FollowEventModel currModel = getItem(position);

            setResourceByIsNightMode(iType);

            //验证用户显示验证图标
            ImageUtil.checkShowVerify(ivVerifyIcon,currModel.getIsOrganizationVerify(),currModel.getIsProfessionVerify(),currModel.getIsInterestVerify());

            //设置用户名称
            final String userName = currModel.getUserName();
            txtUserName.setText(userName);

            //VIP图标
            txtUserName.append(ImageUtil.getVIPIconSpannableString(currModel.getIsVip(),currModel.getVipLevel(), activityBase.IsNightMode));

            // Taps on the name and on the photo behave the same. Type 5 events open nothing; other
            // events open the user's page, and on a user page the tap is also counted through
            // ClickStatUtil.
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!currModel.getType().equals(String.valueOf(5))) {
                        toUserHomePage(currModel.getUserID());
                        if (activityBase instanceof UserHomePageActivity) {
                            ClickStatUtil.stat("56-12-18");
                        }
                    }
                }
            });

            final String userPhoto = currModel.getUserPhoto();

            if (userPhoto.startsWith("http")) {

                ImageLoader.getInstance().displayImage(userPhoto, imgUserHead);
            } else {

                ImageLoader.getInstance().displayImage("file://" + userPhoto, imgUserHead);
            }

            imgUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!currModel.getType().equals(String.valueOf(5))) {
                        toUserHomePage(currModel.getUserID());
                        if (activityBase instanceof UserHomePageActivity) {
                            ClickStatUtil.stat("56-12-18");
                        }
                    }
                }

            });


            // Sets the label for each known event type; unknown types set no label.
            switch (iType) {
                case 1:// 转藏文章
                {
                    txtType.setText("转藏文章");
                }
                break;
                case 2:// 发表文章
                {
                    txtType.setText("新发文章");
                }
                break;
                case 3:// 发表评论
                {
                    txtType.setText(("发表评论"));
                }
                break;
                case 4:// 关注
                {
                    txtType.setText(("关注馆友"));
                }
                break;
                case 5:// 推荐
                {
                    txtType.setText(("推荐"));
                }
                break;
                case 6:// 发表随笔
                {
                    txtType.setText(("发表随笔"));
                }
                break;
                case 7:// 转发随笔
                {
                    txtType.setText(("转发随笔"));
                }
                break;
                case 9: {//购买书籍
                    txtType.setText("购买书籍");
                }
                break;
                case 10: {//收藏书籍
                    txtType.setText("收藏书籍");
                }
                break;
                case 11: {//发表笔记
                    txtType.setText("发表笔记");
                }
                break;
                case 12: {//点评书籍
                    txtType.setText("点评书籍");
                }
                break;
                default: {
                    break;

                }

            }

            // The raw time goes through CommClass.GetShowTime for display; a null or empty time
            // leaves the view unchanged.
            final String realTime = currModel.getRealTime();

            if (realTime != null && !realTime.equals("")) {
                final String time = CommClass.GetShowTime(realTime);
                txtTime.setText(time);
            }

            // Types above 5 other than 9–12 enter the essay branch, but only 6 and 7 are handled
            // inside it. Types 1–5 and 9–12 take the grouped list path below.
            if ((iType > 5) && (iType != 9) && (iType != 10) && (iType != 11) && (iType != 12)) {

                if (iType == 6) {//发表随笔

                    // An essay event carries its essay as the first entry of its detail list. The
                    // list must be non-empty and that entry an EssayInfo, or this line throws.
                    final EssayInfo essayInfo = (EssayInfo) currModel.getListDetail().get(0);

                    if (!TextUtils.isEmpty(essayInfo.getEssaycontent())) {

                        txtContent.setVisibility(View.VISIBLE);

                        // Expand state lives on the EssayInfo rather than the view, so it survives
                        // recycling and the row returns folded or unfolded as the user left it.
                        // Folded text shows 5 lines.
                        if (essayInfo.isExpand()) {
                            txtExpand.setText("收起");
                            txtContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            txtExpand.setText("展开");
                            txtContent.setMaxLines(5);
                        }

                        // Line count is known only after layout, so a one-shot pre-draw listener
                        // checks it. The expand toggle shows only when the text runs past 5 lines:
                        // an 8-line essay gets it, a 4-line one hides it. Returning false cancels
                        // the current frame so the next draw uses the new state.
                        txtContent.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        MLog.i("ViewTreeObserver", "onPreDraw");
                                        // Removing the listener inside its own callback keeps it
                                        // one-shot; each rebind adds a fresh one.
                                        txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
                                        int lineCount = txtContent.getLineCount();
                                        txtContent.setMaxLines(essayInfo.isExpand() ? Integer.MAX_VALUE : 5);
                                        if (lineCount > 5) {
                                            txtExpand.setVisibility(View.VISIBLE);
                                            // Each tap flips the flag on the model and then
                                            // applies it, so the label and max lines always follow
                                            // isExpand.
                                            txtExpand.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    essayInfo.setExpand(!essayInfo.isExpand());
                                                    if (essayInfo.isExpand()) {
                                                        txtExpand.setText("收起");
                                                        txtContent.setMaxLines(Integer.MAX_VALUE);
                                                    } else {
                                                        txtExpand.setText("展开");
                                                        txtContent.setMaxLines(5);
                                                    }
                                                }
                                            });
                                        } else {
                                            txtExpand.setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                });
                        // The listener is added before the text is set; it fires on the next draw,
                        // after this text has been laid out.
                        txtContent.setText(StringUtil.htmlDecode(essayInfo.getEssaycontent()));


                    } else {
                        // With no text, both text and toggle are hidden so a recycled view shows
                        // nothing from an earlier row.
                        txtContent.setVisibility(View.GONE);
                        txtExpand.setVisibility(View.GONE);
                    }

                    //设置图片
                    if (essayInfo.getImage() != null && essayInfo.getImage().size() != 0) {

                        mivImgList.setList(essayInfo.getImage());
                        mivImgList.setVisibility(View.VISIBLE);
                        mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                try {

                                    // Builds the viewer's photo list from the non-null images,
                                    // with the middle image URL as the path and the big image URL
                                    // for full size. The tapped grid position indexes into this
                                    // list.
                                    ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();

                                    for (EssayImageModel model : essayInfo.getImage()) {
                                        if (model != null) {
                                            PhotoModel photoModel = new PhotoModel();
                                            photoModel.setChecked(true);
                                            photoModel.setImagePath(model.getMiddleImage().getUrl());
                                            photoModel.setBigImageUrl(model.getBigImage().getUrl());
                                            photoModel.setOriginal("1");
                                            list.add(photoModel);
                                        }
                                    }

                                    // The intent is built on the application context but started
                                    // from the host activity. It carries the tapped photo's path,
                                    // its index as a string, the whole list and "essay" as the
                                    // source page.
                                    Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                    intent.putExtra("currImagePath", list.get(position).getImagePath());
                                    intent.putExtra("currImagePosition", position + "");
                                    intent.putExtra("photos", list);
                                    intent.putExtra("page", "essay");
                                    activityBase.startActivity(intent);

                                } catch (Exception ex) {
                                    // Any exception while building the list or starting the viewer
                                    // is printed, and the tap opens nothing.
                                    ex.printStackTrace();
                                }

                            }


                        });

                    } else {

                        mivImgList.setVisibility(View.GONE);

                    }

                    //跳转至随笔详情
                    MyListenerEssayDetail myListenerEssayDetail = new MyListenerEssayDetail(essayInfo, currModel.getRealTime(), currModel);
                    // One listener serves both the body and the text, so tapping either opens the
                    // detail screen.
                    layoutBody.setOnClickListener(myListenerEssayDetail);
                    txtContent.setOnClickListener(myListenerEssayDetail);

                    // Own essays show no source line; type 7 shows one below.
                    tvFrom.setVisibility(View.GONE);
                } else if (iType == 7) {//转发随笔

                    // Same handling as type 6, but the first detail entry must be a ReEssayInfo.
                    // Its fold state is kept on that object.
                    final ReEssayInfo reEssayInfo = (ReEssayInfo) currModel.getListDetail().get(0);

                    if (!TextUtils.isEmpty(reEssayInfo.getEssaycontent())) {

                        txtContent.setVisibility(View.VISIBLE);

                        if (reEssayInfo.isExpand()) {
                            txtExpand.setText("收起");
                            txtContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            txtExpand.setText("展开");
                            txtContent.setMaxLines(5);
                        }

                        txtContent.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        MLog.i("ViewTreeObserver", "onPreDraw");
                                        txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
                                        int lineCount = txtContent.getLineCount();
                                        txtContent.setMaxLines(reEssayInfo.isExpand() ? Integer.MAX_VALUE : 5);
                                        if (lineCount > 5) {
                                            txtExpand.setVisibility(View.VISIBLE);
                                            txtExpand.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    reEssayInfo.setExpand(!reEssayInfo.isExpand());
                                                    if (reEssayInfo.isExpand()) {
                                                        txtExpand.setText("收起");
                                                        txtContent.setMaxLines(Integer.MAX_VALUE);
                                                    } else {
                                                        txtExpand.setText("展开");
                                                        txtContent.setMaxLines(5);
                                                    }
                                                }
                                            });
                                        } else {
                                            txtExpand.setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                });

                        //设置表情
                        txtContent.setText(FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(reEssayInfo.getEssaycontent()), txtContent));
                    } else {
                        txtContent.setVisibility(View.GONE);
                        txtExpand.setVisibility(View.GONE);
                    }
                    // Forwarded essays also run the html-decoded text through FaceConversionUtil
                    // to turn emoticon codes into images. They name the user they were forwarded
                    // from.
                    tvFrom.setVisibility(View.VISIBLE);
                    tvFrom.setText("转自  " + reEssayInfo.getSaverusername());

                    //设置图片
                    if (reEssayInfo.getImage() != null && reEssayInfo.getImage().size() != 0) {

                        // Same grid and viewer handling as type 6, built from the forwarded
                        // essay's images.
                        mivImgList.setList(reEssayInfo.getImage());
                        mivImgList.setVisibility(View.VISIBLE);
                        mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                try {

                                   ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();

                                    for (EssayImageModel model : reEssayInfo.getImage()) {
                                        if (model != null) {
                                            PhotoModel photoModel = new PhotoModel();
                                            photoModel.setChecked(true);
                                            photoModel.setImagePath(model.getMiddleImage().getUrl());
                                            photoModel.setBigImageUrl(model.getBigImage().getUrl());
                                            photoModel.setOriginal("1");
                                            list.add(photoModel);
                                        }
                                    }

                                    Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                    intent.putExtra("currImagePath", list.get(position).getImagePath());
                                    intent.putExtra("currImagePosition", position + "");
                                    intent.putExtra("photos", list);
                                    intent.putExtra("page", "essay");
                                    activityBase.startActivity(intent);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }


                        });

                    } else {

                        mivImgList.setVisibility(View.GONE);

                    }

                    //跳转至随笔详情
                    MyListenerEssayDetail myListenerEssayDetail = new MyListenerEssayDetail(reEssayInfo, currModel.getRealTime(), currModel);
                    // Built from the ReEssayInfo, so the detail screen also receives the saver's
                    // id and name.
                    layoutBody.setOnClickListener(myListenerEssayDetail);
                    txtContent.setOnClickListener(myListenerEssayDetail);

                }

            } else {

                // Grouped path. Detail rows come from the event's list and the header count from
                // getNum, with a unit by type: people for 4, books for 9 and 10, items for 3,
                // articles otherwise; types 11 and 12 hide the count.
                final ArrayList listDetail = currModel.getListDetail();
                if (iType == 4) {//关注
                    txtAllNum.setText("共" + currModel.getNum() + "人");
                    txtAllNum.setVisibility(View.VISIBLE);
                } else if ((iType == 9) || (iType == 10)) {//购买书籍、收藏书籍
                    txtAllNum.setText("共" + currModel.getNum() + "本");
                    txtAllNum.setVisibility(View.VISIBLE);
                } else if(iType == 11 || iType == 12){//发表笔记、点评书籍

                    txtAllNum.setVisibility(View.GONE);

                }else if (iType == 3) {
                    txtAllNum.setText("共" + currModel.getNum() + "条");
                    txtAllNum.setVisibility(View.VISIBLE);
                }
                else {
                    txtAllNum.setText("共" + currModel.getNum() + "篇");
                    txtAllNum.setVisibility(View.VISIBLE);
                }
                // A new nested adapter on every bind, so each row lists its own event's details.
                // It also receives the event's user id and type.
                final MyFollowDetailAdapter myFollowDetailAdapter = new MyFollowDetailAdapter(activityBase, listDetail, currModel.getUserID(), iType);

                myFollowDetailListView.setAdapter(myFollowDetailAdapter);

                // Picks the limit set: articles for 1 and 2, comments for 3, the literals 5/10/15
                // for 5, and the book set for 4, 9, 10 and any other type, including 11 and 12.
                switch (iType) {

                    case 1: {// 转藏文章

                        initSize = Init_Num_Article;
                        expandSize = Expand_Num_Article;
                        maxSize = MAX_Num_Article;
                    }
                    break;
                    case 2: {// 发表文章
                        initSize = Init_Num_Article;
                        expandSize = Expand_Num_Article;
                        maxSize = MAX_Num_Article;

                    }
                    break;
                    case 3: {// 发表评论
                        initSize = Init_Num_Comment;
                        expandSize = Expand_Num_Comment;
                        maxSize = MAX_Num_Comment;

                    }
                    break;
                    case 4: {// 关注
                        initSize = Init_Num_Book;
                        expandSize = Expand_Num_Book;
                        maxSize = MAX_Num_Book;

                    }
                    break;
                    case 5: {// 推荐
                        initSize = 5;
                        expandSize = 10;
                        maxSize = 15;

                    }
                    break;
                    case 9: {// 购买书籍
                        initSize = Init_Num_Book;
                        expandSize = Expand_Num_Book;
                        maxSize = MAX_Num_Book;

                    }
                    break;
                    case 10: {// 收藏书籍
                        initSize = Init_Num_Book;
                        expandSize = Expand_Num_Book;
                        maxSize = MAX_Num_Book;
                        break;
                    }
                    default:
                        initSize = Init_Num_Book;
                        expandSize = Expand_Num_Book;
                        maxSize = MAX_Num_Book;
                        break;

                }

                // Final copies fix this row's values for the click handlers below, since the
                // adapter fields change whenever another grouped row binds.
                final TextView finalTxtExpand = txtExpand;
                final int finalInitSize = initSize;
                final int finalExpandSize = expandSize;
                final int finalMaxSize = maxSize;
                final MyFollowDetailAdapter finalMyFollowDetailAdapter = myFollowDetailAdapter;

                // The nested list starts with initSize rows.
                myFollowDetailAdapter.notifyDataSetChanged(finalInitSize);

                // getNum must be a numeric string or parseInt throws. Expand is offered only when
                // there are more items than the first step shows: for example, type 2 with 12
                // items gives 12 > 5, so "展开" appears.
                final int iDataNum = Integer.parseInt(currModel.getNum());
                if (iDataNum > finalInitSize) {
                    txtExpand.setText("展开");
                    txtExpand.setVisibility(View.VISIBLE);
                } else {
                    txtExpand.setVisibility(View.GONE);

                }

                // The toggle is driven by its own label text. "展开" grows the nested list to
                // expandSize; "收起" shrinks it back to initSize and hides show-more.
                txtExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalTxtExpand.getText().toString().equals("展开")) {
                            finalTxtExpand.setText("收起");
                            finalMyFollowDetailAdapter.notifyDataSetChanged(finalExpandSize);

                            // Show-more appears only if items remain after the expand step, and
                            // leftNum is how many the next step adds. With 12 articles, 12 > 10
                            // and 12 ≤ 15 give 12 − 10 = 2. With 20 articles, leftNum is 5, the
                            // gap from 10 to 15, which equals initSize in every limit set used
                            // here.
                            if (iDataNum > finalExpandSize) {
                                txtShowMore.setVisibility(View.VISIBLE);

                                int leftNum = 0;

                                if (iDataNum > finalMaxSize) {
                                    leftNum = finalInitSize;
                                } else {
                                    leftNum = iDataNum - finalExpandSize;
                                }
                                // Unit labels mirror the count header; types 11 and 12 fall to the
                                // last branch.
                                if ((iType == 9) || (iType == 10)) {//购买书籍、收藏书籍
                                    txtShowMore.setText("下" + leftNum + "本");
                                } else if (iType == 4) {
                                    txtShowMore.setText("下" + leftNum + "人");
                                } else if (iType == 3) {
                                    txtShowMore.setText("下" + leftNum + "条");
                                } else {
                                    txtShowMore.setText("下" + leftNum + "篇");
                                }


                            } else {
                                txtShowMore.setVisibility(View.GONE);
                            }

                        } else {
                            finalTxtExpand.setText("展开");
                            finalMyFollowDetailAdapter.notifyDataSetChanged(finalInitSize);
                            txtShowMore.setVisibility(View.GONE);
                        }
                    }
                });

                // A two-stage button. The first tap grows the list to maxSize; if items still
                // remain past maxSize, the button becomes "查看更多", and its next tap opens the
                // user's page. Type 5 hides the button instead.
                txtShowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtShowMore.getText().toString().equals("查看更多")) {

                            toUserHomePage(currModel.getUserID());

                        } else {

                            // With 12 articles, 12 ≤ 15, so the button hides and all 12 rows fit
                            // within 15. With 20, the button stays as "查看更多".
                            if (iDataNum > finalMaxSize) {
                                if (iType == 5) {
                                    txtShowMore.setText("查看更多");
                                    txtShowMore.setVisibility(View.GONE);
                                } else {

                                    txtShowMore.setText("查看更多");
                                    txtShowMore.setVisibility(View.VISIBLE);
                                }

                            } else {
                                txtShowMore.setVisibility(View.GONE);
                            }
                            // The list grows to maxSize on this tap whichever branch ran above.
                            finalMyFollowDetailAdapter.notifyDataSetChanged(finalMaxSize);
                        }
                    }
                });
            }

        }

        /**
         * Uses the day palette when the host's IsNightMode is "0" and the night palette for any
         * other value. Grouped types style the count, show-more and expand views; essay types
         * style the content, source and expand views; other types change nothing. Show-more and
         * expand keep the same green in both modes.
         */
        private void setResourceByIsNightMode(int iType) {
            if (activityBase.IsNightMode.equals("0")) {
                switch (iType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                    case 11:
                    case 12:/*无内容视图，共xxx*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtAllNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtShowMore.setTextColor(0xFF11D16D);
                        txtExpand.setTextColor(0xFF11D16D);
                        txtHorizontalLine.setBackgroundResource(R.color.line);
                        layout_container.setBackgroundColor(0xffffffff);

                        break;
                    }
                    case 6:/*发表随笔*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        txtHorizontalLine.setBackgroundResource(R.color.line);
                        layout_container.setBackgroundColor(0xffffffff);

                        tvFrom.setTextColor(0xFF8E8E93);
                        txtExpand.setTextColor(0xFF11D16D);
                        break;
                    }
                    case 7:/*转发随笔*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        txtHorizontalLine.setBackgroundResource(R.color.line);
                        layout_container.setBackgroundColor(0xffffffff);

                        tvFrom.setTextColor(0xFF8E8E93);
                        txtExpand.setTextColor(0xFF11D16D);
                        break;
                    }
                    default:
                        break;

                }
            } else {
                switch (iType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                    case 11:
                    case 12:/*无内容视图，共xxx*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtAllNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));

                        txtShowMore.setTextColor(0xFF11D16D);
                        txtExpand.setTextColor(0xFF11D16D);

                        txtHorizontalLine.setBackgroundResource(R.color.line_night);
                        layout_container.setBackgroundResource(R.color.bg_level_2_night);
                        break;
                    }
                    case 6: /*发表随笔*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        txtHorizontalLine.setBackgroundResource(R.color.line_night);
                        layout_container.setBackgroundResource(R.color.bg_level_2_night);

                        tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtExpand.setTextColor(0xFF11D16D);
                        break;
                    }
                    case 7: /*转发随笔*/{
                        txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        txtHorizontalLine.setBackgroundResource(R.color.line_night);
                        layout_container.setBackgroundResource(R.color.bg_level_2_night);

                        tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        txtExpand.setTextColor(0xFF11D16D);
                        break;
                    }
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Footer row with no views of its own to find; its visibility follows footerViewVisible.
     */
    class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }

        void onCreateViewHolder(View itemView) {

        }

        void onBindViewHolder(int position) {
            if (footerViewVisible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's space in the list, unlike GONE.
                itemView.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Opens a user's page when the network is up; otherwise it shows a notice for 3000 ms.
     */
    private void toUserHomePage(String userID) {

        try {

            // On a user page, tapping that page owner's own name or photo returns at once, because
            // that page is already open.
            if (activityBase instanceof UserHomePageActivity) {

                if (userID.equals(ownerUserID)) {
                    return;
                }

            }


            if (NetworkManager.isConnection()) {
                Intent intent = new Intent();
                intent.putExtra("userID", userID);
                intent.setClass(activityBase, UserHomePageActivity.class);
                activityBase.startActivity(intent);
            } else {

                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);

            }
        } catch (Exception ex) {
            // Failures, such as a null userID on a user page, are printed, and nothing opens.
            ex.printStackTrace();
        }

    }

    //跳转至随笔详情
    class MyListenerEssayDetail<T> implements View.OnClickListener{

        /**
         * Click handler for essay rows. Exactly one of these two fields is set, and iInfoType
         * records which one.
         */
        private EssayInfo essayInfo = null;
        private ReEssayInfo reEssayInfo = null;
        private FollowEventModel followEventModel;
        private String strEventRealTime = "";
        int iInfoType = 0;//0发表随笔，1转发随笔

        /**
         * Any argument that is not an EssayInfo is cast to ReEssayInfo, so only those two types
         * may be passed.
         */
        public MyListenerEssayDetail(T t, String realTime, FollowEventModel model) {

            if(t instanceof EssayInfo){
                essayInfo = (EssayInfo) t;
                iInfoType = 0;
            }else{
                reEssayInfo = (ReEssayInfo)t;
                iInfoType = 1;
            }
            followEventModel = model;
            strEventRealTime = realTime;

        }

        /**
         * Returns without opening anything while the essay's image list is null. Otherwise it
         * copies the essay into an EssayCacheModel whose id, counts and time are parsed from
         * strings, so a non-numeric value throws here.
         */
        public void onClick(View v) {

            if (essayInfo != null && essayInfo.getImage() == null) {
                return;
            } else if (reEssayInfo != null && reEssayInfo.getImage() == null) {
                return;
            } else {
                EssayCacheModel model = new EssayCacheModel();
                if (iInfoType == 0) { //发表随笔
                    model.setEssayID(Integer.parseInt(essayInfo.getEssayid()));
                    model.setContent(essayInfo.getEssaycontent());
                    model.setImage(essayInfo.getImage());
                    // The event's time string, not a field of the essay, gives the essay time and
                    // must parse as a long.
                    model.setEssayTime(Long.parseLong(strEventRealTime));
                    // Permission is always 0. Saver fields stay empty for an own essay and are
                    // filled from the forward info for type 7.
                    model.setEssayPermission(0);
                    model.setForwardNum(Integer.parseInt(essayInfo.getForwardnum()));
                    model.setReplyNum(Integer.parseInt(essayInfo.getReplynum()));
                    model.setSaverFromUserID("");
                    model.setSaverFromUserName("");
                } else {
                    if (reEssayInfo != null) { //转发随笔
                        model.setEssayID(Integer.parseInt(reEssayInfo.getEssayid()));
                        model.setContent(reEssayInfo.getEssaycontent());
                        model.setImage(reEssayInfo.getImage());
                        model.setEssayTime(Long.parseLong(strEventRealTime));
                        model.setEssayPermission(0);
                        model.setForwardNum(Integer.parseInt(reEssayInfo.getForwardnum()));
                        model.setReplyNum(Integer.parseInt(reEssayInfo.getReplynum()));
                        model.setSaverFromUserID(reEssayInfo.getSaveruserid());
                        model.setSaverFromUserName(reEssayInfo.getSaverusername());
                    }
                }

                // The detail screen receives the event author's id, name and photo, a fixed source
                // page tag, the built model and the event id.
                Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                intent.putExtra("otherUserID", followEventModel.getUserID());
                intent.putExtra("otherUsername", followEventModel.getUserName());
                intent.putExtra("otherUserImg", followEventModel.getUserPhoto());
                intent.putExtra("frompage", "hslibrary_myfollow");// 来源页面
                intent.putExtra("essayModel", model);
                intent.putExtra("eventID", followEventModel.getEventID());
                activityBase.startActivity(intent);
            }

        }
    }

}
