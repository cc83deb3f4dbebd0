/*
 * Supplies the rows of a list of book comments. getView inflates bookdetail_comment_item only when
 * no recycled row is offered, keeps a ViewHolder with the looked-up child views in the row's tag,
 * and binds the comment at the requested position on every call. Binding URL-decodes the user name
 * and comment text, formats the comment time, draws a one-to-five rating, chooses a VIP icon and a
 * verify badge, loads the avatar, and applies day or night colours from the host activity's
 * IsNightMode string. Taps on the name or avatar open that user's home page. The adapter keeps the
 * caller's list reference rather than a copy, so changes to that list show only after the caller
 * calls notifyDataSetChanged.
 */
package com.obvetro.client.adapter.bookstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class BookDetailCommentAdapter extends BaseAdapter {
    private ActivityBase activityBase;
    /**
     * Shared with the caller and read directly by getCount, getItem and every bind, so a null list
     * makes those methods throw NullPointerException.
     */
    List<BookCommentModel> listItem;
    public boolean isfinished= false;

    /**
     * Stores the host activity, which serves as inflater context, resource source, night-mode flag
     * holder and launcher for the user page, together with the list to render.
     */
    public BookDetailCommentAdapter(ActivityBase activityBase, List<BookCommentModel> listItem) {
        try {

            this.listItem = listItem;
            this.activityBase = activityBase;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The row count comes straight from the shared list, so items added without notifying the
        // ListView leave the view and the data out of step.
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holder pattern: a fresh row is inflated and its children looked up once, with the holder
     * kept in the tag. A recycled convertView reuses that holder, so binding must reset every view
     * it touches, because the row may still show an earlier comment.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.bookdetail_comment_item, null);
            holder=new ViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.onBindViewHolder(position);
        return convertView;
    }


    /**
     * Inner, non-static class, so it reads the adapter's listItem and activityBase directly; there
     * is one instance per row view.
     */
    private class ViewHolder {
        private ImageView ivUserPhoto;
        private TextView tvUserName;
        private TextView tvTime;

        private ImageView imgDegree0;
        private ImageView imgDegree1;
        private ImageView imgDegree2;
        private ImageView imgDegree3;
        private ImageView imgDegree4;
        private TextView tvDegree;
        private LinearLayout layoutRelImageDegreebg;
        private ImageView imgVip;
        private TextView tvCommentCnt;

        private View divider1;
        private AppCompatImageView ivVerifyIcon;//用户认证

        public void onCreateViewHolder(View v) {
            initView(v);
        }

        /**
         * Each lookup assumes the inflated layout has that id. A missing id leaves the field null,
         * and later binding then throws inside onBindViewHolder's catch, which stops the rest of
         * that bind.
         */
        private void initView(View itemView) {
            ivUserPhoto = (ImageView)itemView.findViewById(R.id.iv_user_photo);
            tvUserName = (TextView)itemView.findViewById(R.id.tv_user_name);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);

            layoutRelImageDegreebg = (LinearLayout)itemView.findViewById(R.id.layout_rel_imageDegreebg);
            imgVip = (ImageView)itemView.findViewById(R.id.img_vip);
            imgDegree0 = (ImageView)itemView.findViewById(R.id.imgDegree0);
            imgDegree1 = (ImageView)itemView.findViewById(R.id.imgDegree1);
            imgDegree2 = (ImageView)itemView.findViewById(R.id.imgDegree2);
            imgDegree3 = (ImageView)itemView.findViewById(R.id.imgDegree3);
            imgDegree4 = (ImageView)itemView.findViewById(R.id.imgDegree4);
            tvDegree = (TextView)itemView.findViewById(R.id.tv_Degree);
            tvCommentCnt = (TextView)itemView.findViewById(R.id.tv_comment_cnt);

            divider1 = itemView.findViewById(R.id.divider1);
            ivVerifyIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_verify_icon);
        }

        /**
         * A star count n gives the first n images the icon background and the rest the bg
         * background. For example, star 3 sets imgDegree0 to imgDegree2 to icon and imgDegree3 and
         * imgDegree4 to bg. A value outside 1 to 5 matches no case and leaves the images as they
         * were, which on a recycled row can be an earlier comment's rating.
         */
        public void showDegreeUI(int star) {
            //设置分数
            switch (star) {
                case 1:
                    imgDegree0.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree1.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree2.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree3.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree4.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    break;
                case 2:
                    imgDegree0.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree1.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree2.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree3.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree4.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    break;
                case 3:
                    imgDegree0.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree1.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree2.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree3.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    imgDegree4.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    break;
                case 4:
                    imgDegree0.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree1.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree2.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree3.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree4.setBackgroundResource(R.drawable.bookdetail_degree_bg);
                    break;
                case 5:
                    imgDegree0.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree1.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree2.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree3.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    imgDegree4.setBackgroundResource(R.drawable.bookdetail_degree_icon);
                    break;
            }
        }

        /**
         * All binding runs in one try block. Any exception, such as a null user name reaching
         * URLDecoder.decode, stops binding part way and leaves the remaining views showing
         * whatever the recycled row last held.
         */
        @SuppressLint("RestrictedApi")
        public void onBindViewHolder(final int position) {
            try{
                BookCommentModel model = listItem.get(position);
                // A null entry skips binding entirely, so the row keeps its previous content.
                if (model != null) {
                    String newNameStr = URLDecoder.decode(model.getUsername(),CommClass.DEFAULT_CODE) ;
                    // When StringUtil.getStringSize reports more than 14, the name is replaced by
                    // StringUtil.cutStr(name, 7) followed by three dots. The threshold and the cut
                    // length are separate numbers.
                    if (StringUtil.getStringSize(newNameStr) > 14) { //如果昵称过长，截取显示
                        newNameStr = StringUtil.cutStr(newNameStr, 7)+"...";
                    }

                    tvUserName.setText(newNameStr);
                    // The comment time is turned into a String before CommClass.GetShowTimeWithHM
                    // formats it for display.
                    tvTime.setText(CommClass.GetShowTimeWithHM(String.valueOf(model.getCommenttime()))); //发布时间
                    char[] trimChars={};
                    // The comment is decoded the same way as the name, so a "+" in the stored text
                    // becomes a space and "%20" becomes a space, before it is trimmed at both ends
                    // with trimChars.
                    String showCmtStr = URLDecoder.decode(model.getComment(), CommClass.DEFAULT_CODE);
                    showCmtStr = StringUtil.trimStart(showCmtStr, trimChars);
                    showCmtStr = StringUtil.trimEnd(showCmtStr, trimChars);
                    tvCommentCnt.setText(showCmtStr);  //评论内容

                    // Appending "" makes the int a String, so the setText(CharSequence) overload
                    // is used; setText(int) would treat the rating as a string resource id.
                    tvDegree.setText(model.getStar() + "");  //评分为数字

                    // The else branch clears the icon so a recycled row from a VIP commenter does
                    // not keep the badge.
                    if (model.getIsvip() == 1) {  //是否为年费会员(0 否、1 是)
                        // The VIP level, a fixed 0 and the night-mode string together select the
                        // drawable id.
                        int drawableId = VipLevelIconEnum.getDrawableIdByLevel(model.getViplevel(), 0, activityBase.IsNightMode); //获取年费会员等级对应的图片
                        imgVip.setImageDrawable(activityBase.getResources().getDrawable(drawableId));
                    } else {
                        imgVip.setImageDrawable(null);
                    }

                    showDegreeUI(model.getStar());

                    // The avatar is loaded asynchronously by Universal Image Loader with options
                    // from ImageUtil.getCornerOptions, given 25 dp converted to pixels for the
                    // current screen density.
                    ImageLoader.getInstance() .displayImage(model.getUserphoto(), ivUserPhoto,ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase,25))) ;

                    // Colours are reapplied on every bind, so recycled rows follow the current
                    // IsNightMode value.
                    setResourceForNightMode();

                    // Listeners are replaced on every bind. Each click reads listItem at the
                    // captured position, so it opens the home page of the user at that index,
                    // passed as the "userID" extra. Without a connection it only shows the network
                    // error prompt.
                    tvUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final BookCommentModel model = listItem.get(position);
                            if (NetworkManager.isConnection()){
                                Intent intent = new Intent();
                                intent.putExtra("userID", model.getUserid());
                                intent.setClass(activityBase, UserHomePageActivity.class);
                                activityBase.startActivity(intent);
                            } else {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试");
                            }

                        }
                    });

                    // Same behaviour as the name tap, so the two listeners must be changed
                    // together.
                    ivUserPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final BookCommentModel model = listItem.get(position);
                            if (NetworkManager.isConnection()){
                                Intent intent = new Intent();
                                intent.putExtra("userID", model.getUserid());
                                intent.setClass(activityBase, UserHomePageActivity.class);
                                activityBase.startActivity(intent);
                            } else {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试");
                            }
                        }
                    });

                    // The badge view and the model's organization, profession and interest
                    // verification flags are handed to ImageUtil.checkShowVerify.
                    ImageUtil.checkShowVerify(ivVerifyIcon,model.getIsOrganizationVerify(),model.getIsProfessionVerify(),model.getIsInterestVerify());

                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        }

        /**
         * IsNightMode is compared as a String: "0" selects the day palette and any other value
         * selects the night one. A null flag throws, and the catch leaves the colours unchanged.
         */
        public void setResourceForNightMode() {
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    tvUserName.setTextColor(0xff8b919b);
                    tvTime.setTextColor(0xff8b919b);
                    tvCommentCnt.setTextColor(0xff212732);
                    divider1.setBackgroundColor(0xffd5d6d8);
                } else {
                    tvUserName.setTextColor(0xffa6abb3);
                    tvTime.setTextColor(0xffa6abb3);
                    tvCommentCnt.setTextColor(0xffa6abb3);
                    divider1.setBackgroundColor(0xff45464f);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Holds a footer's status text and progress bar; initView starts the footer with empty text
     * and the bar hidden.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footertxtloading;
        private ProgressBar footprogress2;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            footertxtloading = (TextView)itemView.findViewById(R.id.footertxtloading);
            footprogress2 = (ProgressBar)itemView.findViewById(R.id.footprogress2);
            footertxtloading.setText("");
            footprogress2.setVisibility(View.GONE);
        }


        //显示正在加载footer布局
        private void loadingFooterView() {
            // Shows the loading text and makes the progress bar visible. The text colour depends
            // on whether IsNightMode equals "0".
            footertxtloading.setText("正在加载，请稍后...");
            if (activityBase.IsNightMode.equals("0")) {
                footertxtloading.setTextColor(0xff000000);
            } else {
                footertxtloading.setTextColor(0xff45464f);
            }

            footprogress2.setVisibility(View.VISIBLE);

        }

        /**
         * true shows the no-more-data text and false shows the pull-up-to-load-more text. Both
         * branches use the same colour for each mode, and the progress bar is hidden either way.
         */
        private void setFooterView(boolean isfinished) {
            if(isfinished)
            {
                footertxtloading.setText("已无更多数据");
                if (activityBase.IsNightMode.equals("0")) {
                    footertxtloading.setTextColor(0xffc7c7cc);
                } else {
                    footertxtloading.setTextColor(0xff45464f);
                }

            }
            else
            {
                footertxtloading.setText("上拉加载更多");
                if (activityBase.IsNightMode.equals("0")) {
                    footertxtloading.setTextColor(0xffc7c7cc);
                } else {
                    footertxtloading.setTextColor(0xff45464f);
                }
            }
            footprogress2.setVisibility(View.GONE);

        }

        public void setResourceForNightMode(FooterViewHolder viewHolder) {
            if(viewHolder != null) {
                try{
                    activityBase.IsNightMode.equals("0");
                }catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}
