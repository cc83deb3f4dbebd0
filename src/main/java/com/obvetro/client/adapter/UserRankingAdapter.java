/*
 * Feeds a RecyclerView of ranked users. Position 0 is a header that can show a no-network tip, the
 * last position is a footer, and every position between them is one user from the list, so the row
 * count is the list size plus two. onCreateViewHolder inflates a layout for the view type that
 * getItemViewType reports, and onBindViewHolder fills it from the model at position minus one.
 * Each user row nests a GridView of that user's articles through UserRankingArtAdapter. Tapping an
 * article opens it, and tapping the avatar or name opens the user's home page. The footer flag and
 * the network flag are adapter state read at bind time, and only the footer setter triggers a
 * redraw itself.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.UserTopListModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserRankingAdapter extends RecyclerView.Adapter {
    private ActivityBase activityBase;
    private List<UserTopListModel> listItem;
    /**
     * Only the value 3 shows the ranking badge in content rows; any other value hides tv_ranking.
     */
    private int topType = 1;
    /**
     * Read only when the header row is bound.
     */
    private boolean networkEnable;//网络是否可用


    public UserRankingAdapter(ActivityBase activityBase, List<UserTopListModel> listItem, int topType) {
        this.activityBase = activityBase;
        this.listItem = listItem;
        this.topType = topType;
        // Sampled once here; later connectivity changes reach the header only through
        // setNetworkEnable followed by a rebind of position 0.
        networkEnable = NetworkManager.isConnection();
    }

    /**
     * Read only when the footer row is bound; change it through setFooterViewVisible so the footer
     * is redrawn.
     */
    private boolean footerViewVisible = false;

    public boolean isFooterViewVisible() {
        return footerViewVisible;
    }

    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        // Showing the footer rebinds every row; hiding it rebinds only the last position, which
        // getItemViewType always treats as the footer.
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public boolean isNetworkEnable() {
        return networkEnable;
    }

    /**
     * Does not notify the adapter, so the header keeps its old tip state until position 0 is bound
     * again.
     */
    public void setNetworkEnable(boolean networkEnable) {
        this.networkEnable = networkEnable;

    }

    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    public static final int VIEW_TYPE_CONTENT = 3;

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0 and the footer takes count minus one, and since the count is
        // at least 2 the two never coincide; for example, 3 users give 5 rows, with 1 to 3 as
        // content and 4 as the footer.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                View layout = LayoutInflater.from(activityBase).inflate(R.layout.item_style_header, parent, false);
                viewHolder = new UserRankingAdapter.HeaderViewHolder(layout);
            }
            break;
            case VIEW_TYPE_FOOTER: {
                View view = LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false);
                viewHolder = new UserRankingAdapter.FooterViewHolder(view);
            }
            break;
            case VIEW_TYPE_CONTENT: {
                View layout = LayoutInflater.from(activityBase).inflate(R.layout.item_userranking, parent, false);
                viewHolder = new UserRankingAdapter.MyViewHolder(layout);
            }
            break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a row that fails stays partly
        // bound instead of stopping the list.
        try {
            if (holder instanceof UserRankingAdapter.MyViewHolder) {

                final UserRankingAdapter.MyViewHolder myViewHolder = (UserRankingAdapter.MyViewHolder) holder;

                // Content rows are shifted by the header: position 1 maps to listItem index 0.
                final UserTopListModel userTopListModel = listItem.get(position - 1);

                // setText replaces the previous name on a recycled holder before the VIP icon is
                // appended, so icons do not stack across rebinds.
                myViewHolder.tv_name.setText(StringUtil.cutStr1(userTopListModel.getNickName(), 7));

                myViewHolder.tv_name.append(ImageUtil.getVIPIconSpannableString(userTopListModel.getIsVIP(), userTopListModel.getVipLevel(), activityBase.IsNightMode));

                ImageLoader.getInstance().displayImage(userTopListModel.getUPhoto(), myViewHolder.iv_head, ImageUtil.userHeadOptions);

                // The nested grid is hidden for a null or empty article list;
                // UserRankingArtAdapter reads getData() without a null check, so it is attached
                // only in the other branch.
                if (userTopListModel.getData() == null || userTopListModel.getData().size() <= 0) {
                    myViewHolder.artListView.setVisibility(View.GONE);
                } else {
                    myViewHolder.artListView.setVisibility(View.VISIBLE);

                    // Here position is the article index inside this user's data and shadows the
                    // row position; the listener captures the final model, so a recycled holder
                    // opens articles of the user it was last bound to.
                    myViewHolder.artListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转到文章详情页
                            Intent intenth = new Intent();
                            intenth.putExtra("art", "hslibrary");
                            // The article id is sent twice, as artID and itemid, each turned into
                            // a String by concatenation.
                            intenth.putExtra("artID", "" + (userTopListModel.getData().get(position)).getArticleID());
                            intenth.putExtra("itemid", "" + (userTopListModel.getData().get(position)).getArticleID());
                            intenth.putExtra("cid", "-60");
                            intenth.putExtra("fatherActivityName", "");
                            intenth.putExtra("cFrom", "search");
                            // The launch is handed the article's type together with the prepared
                            // intent.
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intenth, (userTopListModel.getData().get(position)).getArtType());
                        }
                    });
                    // A new nested adapter is built on each bind, so the grid always reflects this
                    // row's model.
                    myViewHolder.artListView.setAdapter(new UserRankingArtAdapter(userTopListModel, activityBase));
                }

                ImageUtil.checkShowVerify(myViewHolder.ivVerifyIcon, userTopListModel.getIsOrganizationVerify(), userTopListModel.getIsProfessionVerify(), userTopListModel.getIsInterestVerify());

                // One listener serves both avatar and name, and connectivity is checked at tap
                // time rather than taken from networkEnable.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnection()) {
                            Intent intent = new Intent();
                            intent.putExtra("userID", "" + userTopListModel.getUserID());
                            intent.setClass(activityBase, UserHomePageActivity.class);
                            activityBase.startActivity(intent);
                            // The click is counted only after the home page has been started.
                            ClickStatUtil.stat("53-20-2");
                        } else {
                            // Offline taps show the network error tip instead of navigating.
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    }
                };

                myViewHolder.iv_head.setOnClickListener(onClickListener);
                myViewHolder.tv_name.setOnClickListener(onClickListener);

                // The selected state drives the follow button's selector and is set in both
                // directions because holders are recycled.
                if (userTopListModel.isAttentioned()) {
                    myViewHolder.tv_attention.setSelected(true);
                } else {
                    myViewHolder.tv_attention.setSelected(false);
                }

                if (!TextUtils.isEmpty(userTopListModel.getInterest())) {
                    myViewHolder.tv_interests.setVisibility(View.VISIBLE);
                    // Commas become spaces, so "a,b,c" is shown as "a b c".
                    myViewHolder.tv_interests.setText(userTopListModel.getInterest().replace(",", " "));
                } else {
                    myViewHolder.tv_interests.setVisibility(View.GONE);
                }

                // Badge rules when topType is 3: ranks 1, 2 and 3 each get their own background
                // with "No." text, and 4 to 10 share the fourth background with "No.". Ranks above
                // 10 use that same background with the bare number, so 12 prints "12". Ranks of 0
                // or below fall into the <= 10 branch.
                if (topType == 3) {
                    myViewHolder.tv_ranking.setVisibility(View.VISIBLE);

                    int ranking = userTopListModel.getRanking();

                    if (ranking == 1) {
                        myViewHolder.tv_ranking.setBackgroundResource(R.drawable.shape_text_ranking_1);
                        myViewHolder.tv_ranking.setText("No." + ranking);
                    } else if (ranking == 2) {
                        myViewHolder.tv_ranking.setBackgroundResource(R.drawable.shape_text_ranking_2);
                        myViewHolder.tv_ranking.setText("No." + ranking);
                    } else if (ranking == 3) {
                        myViewHolder.tv_ranking.setBackgroundResource(R.drawable.shape_text_ranking_3);
                        myViewHolder.tv_ranking.setText("No." + ranking);
                    } else if (ranking <= 10) {
                        myViewHolder.tv_ranking.setBackgroundResource(R.drawable.shape_text_ranking_4);
                        myViewHolder.tv_ranking.setText("No." + ranking);
                    } else {
                        myViewHolder.tv_ranking.setBackgroundResource(R.drawable.shape_text_ranking_4);
                        myViewHolder.tv_ranking.setText("" + ranking);
                    }
                } else {
                    myViewHolder.tv_ranking.setVisibility(View.GONE);
                }

                // The star rank is drawn across the five imgDegree views that the holder collects.
                ImageUtil.showStar(myViewHolder.imageViews, userTopListModel.getStarRank(), activityBase.IsNightMode);


                // An IsNightMode of "0" selects fixed day colors, and any other value takes the
                // night resources; both branches set every themed view because a recycled row may
                // carry the other palette.
                if (activityBase.IsNightMode.equals("0")) {
                    myViewHolder.divider.setBackgroundColor(0xffd8d8d8);
                    myViewHolder.RelativeLayout01.setBackgroundColor(0xffffffff);
                    myViewHolder.tv_attention.setBackgroundResource(R.drawable.selector_userranking_attention);
                    myViewHolder.tv_interests.setTextColor(0xff999999);
                } else {
                    myViewHolder.divider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                    myViewHolder.RelativeLayout01.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
                    myViewHolder.tv_attention.setBackgroundResource(R.drawable.selector_userranking_attention_1);
                    myViewHolder.tv_interests.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                }
            } else if (holder instanceof UserRankingAdapter.HeaderViewHolder) {

                // When online, the no-network tip is hidden and both dividers are shown; when
                // offline, the reverse.
                if (networkEnable) {
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).v_divider1.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).v_divider2.setVisibility(View.VISIBLE);

                } else {
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).v_divider1.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).v_divider2.setVisibility(View.GONE);
                }

                if (activityBase.IsNightMode.equals("0")) {
                    ((HeaderViewHolder) holder).v_divider1.setBackgroundColor(0xfff3f3f5);
                    ((HeaderViewHolder) holder).v_divider2.setBackgroundColor(0xffdadada);
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setBackgroundColor(0xffffe5e5);
                    //重要->默认背景颜色
                    holder.itemView.setBackgroundColor(0xffffffff);
                } else {
                    ((HeaderViewHolder) holder).v_divider1.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_1_night));
                    ((HeaderViewHolder) holder).v_divider2.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setBackgroundColor(0xffd2bdbe);
                    //重要->默认背景颜色
                    holder.itemView.setBackgroundColor(0xff1e1e21);
                }
            } else if (holder instanceof UserRankingAdapter.FooterViewHolder) {
                if (footerViewVisible) {
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the footer row's space in the list.
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one header and one footer around the users; an empty list still yields 2 rows.
        return listItem.size() + 2;
    }

    /**
     * Holds the views of item_userranking, looked up once on creation so that binding does no
     * lookups.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_head;
        private TextView tv_ranking;
        private TextView tv_name;
        private TextView tv_interests;
        private ImageView[] imageViews;
        private GridView artListView;
        private TextView tv_attention;
        private View divider;
        private RelativeLayout RelativeLayout01;
        private AppCompatImageView ivVerifyIcon;

        public MyViewHolder(View layout) {
            super(layout);
            this.initView(layout);
        }

        private void initView(View layout) {
            iv_head = layout.findViewById(R.id.iv_head);
            tv_ranking = layout.findViewById(R.id.tv_ranking);
            tv_name = layout.findViewById(R.id.tv_name);
            tv_interests = layout.findViewById(R.id.tv_interests);
            // Holds five star views in order from imgDegree1 to imgDegree5, passed as a whole to
            // ImageUtil.showStar.
            imageViews = new ImageView[5];
            imageViews[0] = layout.findViewById(R.id.imgDegree1);
            imageViews[1] = layout.findViewById(R.id.imgDegree2);
            imageViews[2] = layout.findViewById(R.id.imgDegree3);
            imageViews[3] = layout.findViewById(R.id.imgDegree4);
            imageViews[4] = layout.findViewById(R.id.imgDegree5);
            artListView = layout.findViewById(R.id.artListView);
            tv_attention = layout.findViewById(R.id.tv_attention);
            divider = layout.findViewById(R.id.divider);
            RelativeLayout01 = layout.findViewById(R.id.RelativeLayout01);
            ivVerifyIcon = layout.findViewById(R.id.iv_verify_icon);
        }
    }

    /**
     * Holds the header views that the network flag toggles and the theme recolors.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View v_divider1;
        private View v_divider2;
        private View layoutNoNetWorkTip;

        public HeaderViewHolder(View view) {
            super(view);
            this.initView(view);
        }

        private void initView(View view) {
            v_divider1 = view.findViewById(R.id.v_divider1);
            v_divider2 = view.findViewById(R.id.v_divider2);
            layoutNoNetWorkTip = view.findViewById(R.id.layoutNoNetWorkTip);
        }

    }

    /**
     * The footer has no child views to look up; binding only changes the row's visibility.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
            this.initView(view);
        }

        private void initView(View view) {
        }
    }
}
