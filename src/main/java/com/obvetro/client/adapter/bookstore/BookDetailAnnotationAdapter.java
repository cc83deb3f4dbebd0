/*
 * Fills a list of a book's annotations, one row per BookAnnotationModel: user name, time, VIP
 * icon, avatar, annotation text, marked text and chapter. getView inflates a row once and keeps a
 * ViewHolder in its tag, and every call rebinds that holder to the row's position. Because rows
 * are recycled, binding resets each view's state, including line limits and expand toggles. A
 * delayed check then folds texts longer than five lines. Tapping the name or avatar opens the
 * user's home page when a network connection exists.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookAnnotationModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class BookDetailAnnotationAdapter extends BaseAdapter {
    private ActivityBase activityBase;
    /**
     * Held by reference; getCount and getItem read it live, and click handlers read it again at
     * click time.
     */
    List<BookAnnotationModel> listItem;
    public BookDetailAnnotationAdapter(ActivityBase activityBase,List<BookAnnotationModel> listItem){
        this.activityBase=activityBase;
        this.listItem=listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in its tag is reused.
        if(convertView == null){
            convertView=LayoutInflater.from(activityBase).inflate(R.layout.bookdetail_annotation_item,null);
            holder = new ViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so it must overwrite everything a previous
        // item set.
        holder.onBindViewHolder(position);
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder {
        private ImageView ivUserPhoto;
        private TextView tvUserName;
        private ImageView imgVip;
        private TextView tvTime;
        private TextView tvAnnotation;
        private TextView tvExpAnnotation;
        private TextView tvSign;
        private TextView tvExpSign;
        private TextView tvChapter;
        private View divider1;
        private View divider2;
        private AppCompatImageView ivVerifyIcon;
        public void onCreateViewHolder(View itemView) {
            initView(itemView);
        }
        /**
         * 加载控件
         * @param convertView
         */
        private void initView(View convertView){
            this.ivUserPhoto= convertView.findViewById(R.id.iv_user_photo);
            this.tvUserName= convertView.findViewById(R.id.tv_user_name);
            this.imgVip= convertView.findViewById(R.id.img_vip);
            this.tvTime= convertView.findViewById(R.id.tv_time);
            this.tvAnnotation= convertView.findViewById(R.id.tv_annotation);
            this.tvExpAnnotation= convertView.findViewById(R.id.tv_exp_annotation);
            this.divider1 = convertView.findViewById(R.id.divider1);
            this.tvSign= convertView.findViewById(R.id.tv_sign);
            this.tvExpSign= convertView.findViewById(R.id.tv_exp_sign);
            this.tvChapter= convertView.findViewById(R.id.tv_chapter);
            this.divider2 = convertView.findViewById(R.id.divider2);

            this.ivVerifyIcon = convertView.findViewById(R.id.iv_verify_icon);

        }
        public void onBindViewHolder(final int position){
            try {
                BookAnnotationModel data = listItem.get(position);
                if(data!=null){
                    // The stored name is URL-decoded. When StringUtil measures it above 14, only
                    // cutStr(userName, 7) plus "..." is shown. A name measuring 14 or less is
                    // shown whole.
                    String userName = URLDecoder.decode(data.getUsername(),CommClass.DEFAULT_CODE);
                    String disPlayName;
                    if (StringUtil.getStringSize(userName) > 14){
                        disPlayName = StringUtil.cutStr(userName, 7) + "...";
                    } else {
                        disPlayName = userName;
                    }
                    tvUserName.setText(disPlayName);
                    tvTime.setText(CommClass.GetShowTimeWithHM(String.valueOf(data.getTime())));
                    // The annotation is trimmed and URL-decoded, then passed through
                    // StringUtil.trimStart and trimEnd.
                    String annotation = StringUtil.trimEnd(StringUtil.trimStart(URLDecoder.decode(data.getAnnotationtext().trim(), CommClass.DEFAULT_CODE),new char[]{}),new char[]{});
                    // Non-VIP rows clear the icon explicitly; otherwise a recycled row could keep
                    // another user's VIP badge.
                    if(data.getIsvip() == 1){
                        imgVip.setImageDrawable(activityBase.getResources().getDrawable(VipLevelIconEnum.getDrawableIdByLevel(data.getViplevel(), 0,activityBase.IsNightMode)));
                    }else{
                        imgVip.setImageDrawable(null);
                    }
                    // An empty annotation hides both the text and the divider above it.
                    if(TextUtils.isEmpty(annotation)){
                        tvAnnotation.setVisibility(View.GONE);
                        divider1.setVisibility(View.GONE);
                    }else{
                        tvAnnotation.setText(annotation);
                        tvAnnotation.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                    }

                    tvSign.setText(URLDecoder.decode(data.getSigntext().trim(), CommClass.DEFAULT_CODE));
                    tvChapter.setText("" + URLDecoder.decode(data.getChapter().trim(), CommClass.DEFAULT_CODE));

                    // Resets the fold state on every bind: toggles hidden and no line limit. This
                    // way the delayed line count sees the full text of the current item.
                    tvExpAnnotation.setVisibility(View.GONE);
                    tvExpSign.setVisibility(View.GONE);
                    tvAnnotation.setMaxLines(Integer.MAX_VALUE);
                    tvSign.setMaxLines(Integer.MAX_VALUE);
                    // Avatar corners use 25 dp converted to pixels.
                    ImageLoader.getInstance().displayImage(data.getUserphoto(), ivUserPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase,25)));

                    setResourceForNightMode();

                    // The item is read again at click time by position. The user id is passed as a
                    // string extra. Offline, only a message is shown.
                    tvUserName.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            BookAnnotationModel data = listItem.get(position);
                            if(NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.putExtra("userID" , "" + data.getUserid());
                                intent.setClass(activityBase, UserHomePageActivity.class);
                                activityBase.startActivity(intent);
                            }else {
                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    });
                    ivUserPhoto.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            BookAnnotationModel data = listItem.get(position);
                            if(NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.putExtra("userID" , "" + data.getUserid());
                                intent.setClass(activityBase, UserHomePageActivity.class);
                                activityBase.startActivity(intent);
                            }else {
                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    });
                    // Toggles the fold: above 5 max lines it collapses to 5, otherwise it opens to
                    // 100. After the delayed check sets 5, the first tap expands and the second
                    // folds again.
                    tvExpAnnotation.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(tvAnnotation.getMaxLines() > 5){
                                tvAnnotation.setMaxLines(5);
                                tvExpAnnotation.setText("");
                            }
                            else{
                                tvAnnotation.setMaxLines(100);
                                tvExpAnnotation.setText("");
                            }
                        }
                    });
                    tvExpSign.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(tvSign.getMaxLines() > 5){
                                tvSign.setMaxLines(5);
                                tvExpSign.setText("");
                            }
                            else{
                                tvSign.setMaxLines(100);
                                tvExpSign.setText("");
                            }
                        }
                    });

                    // Line counts are known only after layout, so the check is posted with a 10 ms
                    // delay. A text over 5 lines is cut to 5 and its toggle is shown.
                    tvUserName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int signLineNum = tvSign.getLineCount();
                            int annotationNum = tvAnnotation.getLineCount();
                            if(signLineNum>5){
                                tvSign.setMaxLines(5);
                                tvExpSign.setText("");
                                tvExpSign.setVisibility(View.VISIBLE);
                            }
                            if(annotationNum >5){
                                tvAnnotation.setMaxLines(5);
                                tvExpAnnotation.setText("");
                                tvExpAnnotation.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 10);

                    // The verify icon is set from the organization, profession and interest flags.
                    ImageUtil.checkShowVerify(ivVerifyIcon, data.getIsOrganizationVerify(), data.getIsProfessionVerify(), data.getIsInterestVerify());
                }
            }catch (Exception e){
                // Any exception while binding is printed and the rest of the bind is skipped,
                // leaving the row partly filled.
                e.printStackTrace();
            }
        }
        /**
         * 白天/夜间模式下设置资源
         */
        public void setResourceForNightMode(){
            try {
                // IsNightMode is compared as a string: "0" selects the first colour set and
                // dotted-line drawable, any other value the second. It is also passed to
                // VipLevelIconEnum when picking the VIP icon.
                if(activityBase.IsNightMode.equals("0")){
                    tvUserName.setTextColor(0xFF8B919B);
                    tvTime.setTextColor(0xFF8B919B);
                    tvAnnotation.setTextColor(0xFF212732);
                    tvSign.setTextColor(0xFF8B919B);
                    tvChapter.setTextColor(0xFF8B919B);
                    divider2.setBackgroundColor(0xFFD5D6D8);
                    divider1.setBackgroundResource(R.drawable.bg_dotted_line);
                }else{
                    tvUserName.setTextColor(0xFFA6ABB3);
                    tvTime.setTextColor(0xFFA6ABB3);
                    tvAnnotation.setTextColor(0xFFA6ABB3);
                    tvSign.setTextColor(0xFF6F747B);
                    tvChapter.setTextColor(0xFF6F747B);
                    divider2.setBackgroundColor(0xFF45464F);
                    divider1.setBackgroundResource(R.drawable.bg_dotted_line_1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
