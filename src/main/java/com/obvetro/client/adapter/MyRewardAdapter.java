/*
 * Adapter for a list of rewards: each MyRewardModel becomes a card showing the reward time,
 * amount, giver, article and message. The giver's name opens the user's home page and the article
 * title opens the article screen. The whole article row also opens that article screen. getView
 * inflates or recycles a row and caches a MyViewHolder in the view's tag. bindViewHolder then
 * rebuilds all text, listeners and colors on every call, so recycled rows keep nothing from their
 * previous item. Colors follow the activity's IsNightMode flag, where "0" selects the day palette.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyRewardModel;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.TextColorSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyRewardAdapter extends BaseAdapter {
private ActivityBase activityBase;
private List<MyRewardModel> listItem;
/**
 * One formatter shared by every row, turning the reward time into year-month-day hour:minute text.
 */
private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The list is held by reference, not copied, so later changes to it show up in getCount and
     * getView once the list widget refreshes.
     */
    public MyRewardAdapter(ActivityBase activityBase, List<MyRewardModel> listItem) {
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        try {
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder stored as the tag for later reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_my_reward, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Binding runs for both new and recycled rows, which is what clears data left over
            // from an earlier item.
            holder.bindViewHolder(listItem.get(position));
         } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so findViewById runs once per inflated row rather than on
     * every bind.
     */
    private class MyViewHolder{
        private LinearLayout layoutContainer;
        private TextView tvTitle;
        private View vDivider1;
        private TextView tvContent;
        private View vDivider2;
        private RelativeLayout layoutRelArt;
        private TextView tvToArt;
        private ImageView ivDirect;
        private TextView tvArtTitle;
        private TextView tvMsg;

        public MyViewHolder(View itemView) {
            layoutContainer = (LinearLayout) itemView.findViewById(R.id.layout_container);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDivider1 = itemView.findViewById(R.id.v_divider1);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            vDivider2 = itemView.findViewById(R.id.v_divider2);
            layoutRelArt = (RelativeLayout) itemView.findViewById(R.id.layout_rel_art);
            tvToArt = (TextView) itemView.findViewById(R.id.tv_to_art);
            ivDirect = (ImageView) itemView.findViewById(R.id.iv_direct);
            tvArtTitle = (TextView) itemView.findViewById(R.id.tv_art_title);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
        }

        /**
         * Fills three text blocks from the model, each with its own SpannableStringBuilder:
         * content (time, amount, giver), article title and message. It then wires the article row
         * click and applies the day or night colors. An exception stops binding at that step and
         * is only printed, so later fields can keep what the row showed before.
         */
        private void bindViewHolder(MyRewardModel model){
            try {
                SpannableStringBuilder span = new SpannableStringBuilder();
                //赞赏其他信息
                span.append("赞赏时间：");
                // getRewardTime is passed to the Date(long) constructor, so it is read as
                // milliseconds since the epoch.
                span.append(df.format(new Date(model.getRewardTime())));
                span.append("\n");

                span.append("赞赏金额：");
                span.append(model.getAmount());
                span.append("元");
                span.append("\n");

                span.append("赞  赏  人：");
                // A null or empty user name shows the guest label as plain text with no click
                // target, so no user page can be opened.
                if (TextUtils.isEmpty(model.getUserName())) {
                    span.append("游客");
                } else {
                    //获取用户名的超链接
                    CharSequence userNameSpan = TextColorSpan.getTextSpan(model.getUserName(), 0xff00a734, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a connection the activity shows a notice for 3000 and the
                            // user page is never started.
                            if (!NetworkManager.isConnection()) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                return;
                            }

                            Intent intent = new Intent();
                            // The user page receives the giver through the "userID" extra.
                            intent.putExtra("userID", model.getUserID());
                            intent.setClass(activityBase, UserHomePageActivity.class);
                            activityBase.startActivity(intent);
                        }
                    });

                    //将用户名超链接添加到文本
                    span.append(userNameSpan);
                }
                //对显示设置超链接
                tvContent.setText(span);
                tvContent.setMovementMethod(new LinkMovementMethod());//只有显示设置这个后才可以点击超链接

                // A fresh builder keeps the article line from repeating the reward details already
                // shown in tvContent.
                span = new SpannableStringBuilder();
                span.append("赞赏文章：");

                //获取文章标题
                CharSequence articleTitleSpan = TextColorSpan.getTextSpan(model.getArticleTitle(), 0xff195091, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到文章
                        //点击标题
                        Intent intent = new Intent();
                        // The article id is sent under both "artID" and "itemid", together with
                        // fixed "cid", "art" and "cFrom" values.
                        intent.putExtra("artID", model.getArticleID());
                        intent.putExtra("itemid", model.getArticleID());
                        intent.putExtra("cid", "-70");
                        intent.putExtra("art", "searchart");
                        intent.putExtra("cFrom", "searchart");
                        intent.putExtra("fatherActivityNameMyLibra", "");
                        intent.setClass(activityBase, Article.class);
                        activityBase.startActivity(intent);
                    }
                });

                span.append(articleTitleSpan);
                tvArtTitle.setText(span);
                // As with tvContent, the title link only reacts to taps once a LinkMovementMethod
                // is set.
                tvArtTitle.setMovementMethod(new LinkMovementMethod());

                span = new SpannableStringBuilder();
                span.append("赞赏留言：");
                //留言
                if (!TextUtils.isEmpty(model.getMsg())) {
                    span.append(model.getMsg());
                } else {
                    span.append("未留言");
                }

                tvMsg.setText(span);

                // The row opens the same article with the same extras as the title link, so the
                // two listeners must be kept identical when either changes.
                layoutRelArt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到文章
                        //点击标题
                        Intent intent = new Intent();
                        intent.putExtra("artID", model.getArticleID());
                        intent.putExtra("itemid", model.getArticleID());
                        intent.putExtra("cid", "-70");
                        intent.putExtra("art", "searchart");
                        intent.putExtra("cFrom", "searchart");
                        intent.putExtra("fatherActivityNameMyLibra", "");
                        intent.setClass(activityBase, Article.class);
                        activityBase.startActivity(intent);
                    }
                });

                //设置日夜间模式
                if (activityBase.IsNightMode.equals("0")) {
                    //白天模式
                    layoutContainer.setBackgroundResource(R.drawable.shape_notify_ui);
                    // Day mode uses literal color values, while night mode reads color resources.
                    tvTitle.setTextColor(0xff212832);
                    tvContent.setTextColor(0xff212832);
                    tvArtTitle.setTextColor(0xff212832);
                    tvMsg.setTextColor(0xff212832);
                    tvToArt.setTextColor(0xff212832);
                    vDivider1.setBackgroundColor(0xffd8d8d8);
                    vDivider2.setBackgroundColor(0xffd8d8d8);
                    ivDirect.setImageResource(R.drawable.direct);
                } else {
                    //夜间模式
                    layoutContainer.setBackgroundResource(R.drawable.shape_notify_ui_2);
                    tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    // In night mode the message and the "to article" text use the tip color rather
                    // than the title color.
                    tvMsg.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvToArt.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    // Night dividers take a color resource as their background, where day dividers
                    // use setBackgroundColor with a literal.
                    vDivider1.setBackgroundResource(R.color.line_night);
                    vDivider2.setBackgroundResource(R.color.line_night);
                    ivDirect.setImageResource(R.drawable.direct_1);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
