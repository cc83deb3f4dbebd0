/*
 * Binds essay reply models into list rows, each with an avatar, a name with a VIP suffix, a
 * verification badge, a shown time, and the content with expressions converted. When a reply has a
 * target nickname, the content gets a coloured, clickable prefix naming that user. Tapping the
 * avatar, the name or that prefix opens UserHomePageActivity for the user ID stored in the tapped
 * view's tag, but only while NetworkManager reports a connection; otherwise a notice is shown. The
 * total count shown on the first row comes from allCount, and youngMode, read once in the
 * constructor, hides every row.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EssayReplyModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.TextViewFixTouchConsume;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 随笔回复列表
 */
public class EssayPageListAdapter extends ArrayAdapter<EssayReplyModel> {
    private ActivityBase activityBase;
    /**
     * One shared instance serves the avatar and name of every row; it reads the target user from
     * the view tag, so rows must set the tag before a tap.
     */
    MyOnClickListener myOnClickListener;
    /**
     * Reassigned on each getView call to the row being bound, so it only reflects the most recent
     * bind.
     */
    private  EssayReplyModel essayReplyModel;
    /**
     * Shown on row 0 only; callers change it with setAllCount and must refresh the list to see the
     * new value.
     */
    private int allCount ;
    public void  setAllCount(int count){
        allCount = count;
    }

    public EssayPageListAdapter(ActivityBase activityBase, List<EssayReplyModel> items ,int allCount) {
        super(activityBase,0,  items);
        this.activityBase = activityBase;
        myOnClickListener=new MyOnClickListener();
        this.allCount=allCount;
        // Any non-empty value stored under "youngMode_" plus the user ID turns the mode on; it is
        // read once, so a later change needs a new adapter.
        youngMode = !TextUtils.isEmpty(activityBase.sh.ReadItem("youngMode_" + activityBase.userID));
    }
    private boolean youngMode = false;
    @Override
    public int getCount() {
        // Reporting zero rows makes the list draw nothing while the backing items stay untouched.
        if(youngMode)return 0;
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the adapter context is an Activity, which holds because the constructor passes
        // the ActivityBase to super.
        Activity activity = (Activity) getContext();
        try
        {
            this.essayReplyModel=getItem(position);
            ViewHolder viewHolderTmp = null;
            if (convertView == null)
            {
                // Views are inflated only when there is nothing to recycle; recycled views reuse
                // the ViewHolder kept in the tag.
                convertView = activity.getLayoutInflater().inflate(	R.layout.list_items_essaypage_reply_type, null);
                viewHolderTmp = new ViewHolder();
                viewHolderTmp.imgReplyUserHead = (ImageView) convertView.findViewById(R.id.imgReplyUserHead);
                viewHolderTmp.imgReplyIcon = (ImageView) convertView.findViewById(R.id.imgReplyIcon);
                viewHolderTmp.txtReplyName = (TextView) convertView.findViewById(R.id.txtReplyName);
                viewHolderTmp.txtReplyContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.txtReplyContent);
                viewHolderTmp.txtReplayDate = (TextView) convertView.findViewById(R.id.txtReplayDate);
                viewHolderTmp.txtHorizontalLine=(TextView)convertView.findViewById(R.id.txtHorizontalLine);
                viewHolderTmp.layoutContent=(RelativeLayout)convertView.findViewById(R.id.layoutContent);
                viewHolderTmp.llIcon=(LinearLayout)convertView.findViewById(R.id.ll_icon);
                viewHolderTmp.tvCount=(TextView)convertView.findViewById(R.id.tv_count);
                viewHolderTmp.ivVerifyIcon=(ImageView)convertView.findViewById(R.id.iv_verify_icon);
                convertView.setTag(viewHolderTmp);

            } else {
                viewHolderTmp = (ViewHolder) convertView.getTag();
            }
            // Colours are set on every bind because a recycled view may still carry the other
            // mode's styling.
            if(activityBase.IsNightMode.equals("1")){
                changIsNightMode(viewHolderTmp);
            }else{
                changIsDayMode(viewHolderTmp);
            }
            // Only the first row shows the comment icon and total; other rows hide it with
            // INVISIBLE so they keep the same layout height.
            if(position==0){
                viewHolderTmp.llIcon.setVisibility(View.VISIBLE);
                viewHolderTmp.tvCount.setText(StringUtil.formatNumRounded(""+allCount));
            }else{
                viewHolderTmp.llIcon.setVisibility(View.INVISIBLE);
            }
            viewHolderTmp.txtReplyName.setText(essayReplyModel.getReplyNickName());
            SpannableStringBuilder vipSpannablen= ImageUtil.getVIPIconSpannableString(essayReplyModel.getIsVIP(),essayReplyModel.getVipLevel(),activityBase.IsNightMode);
            viewHolderTmp.txtReplyName.append(vipSpannablen);
            viewHolderTmp.txtReplyName.setTag(essayReplyModel.getReplyuserID());
            viewHolderTmp.txtReplyName.setOnClickListener(myOnClickListener);
            String faceThumbnail=essayReplyModel.getReplyUserPhoto();
            if(faceThumbnail==null || faceThumbnail.equals("") == true){
                // Cancelling stops a load started for this recycled view's previous row from
                // landing after the image is cleared.
                ImageLoader.getInstance().cancelDisplayTask(viewHolderTmp.imgReplyUserHead);
                viewHolderTmp.imgReplyUserHead.setImageDrawable(null);
                viewHolderTmp.imgReplyUserHead.setTag(essayReplyModel.getReplyuserID());
                viewHolderTmp.imgReplyUserHead.setOnClickListener(myOnClickListener);


            }
            else{
                viewHolderTmp.imgReplyUserHead.setTag(essayReplyModel.getReplyuserID());
                viewHolderTmp.imgReplyUserHead.setOnClickListener(myOnClickListener);
                if (faceThumbnail.startsWith("http"))
                {
                    ImageLoader.getInstance().displayImage(faceThumbnail,viewHolderTmp.imgReplyUserHead);

                }
                else
                {
                    // Paths without an http prefix are treated as local files and given the file
                    // scheme for ImageLoader.
                    ImageLoader.getInstance().displayImage("file://"+faceThumbnail,viewHolderTmp.imgReplyUserHead);

                }

            }
            ImageUtil.checkShowVerify(viewHolderTmp.ivVerifyIcon,essayReplyModel.getIsOrganizationVerify(),essayReplyModel.getIsProfessionVerify(),essayReplyModel.getIsInterestVerify());

            // A null or empty reply time leaves the date blank instead of keeping the text from a
            // recycled row.
            if (essayReplyModel.getReplyTime() != null && essayReplyModel.getReplyTime().equals("") == false)
            {
                String showTime = CommClass.GetShowTime(essayReplyModel.getReplyTime());
                viewHolderTmp.txtReplayDate.setText(showTime );
            }
            else
            {
                viewHolderTmp.txtReplayDate.setText("");
            }
            if (essayReplyModel.getToNickname() != null && essayReplyModel.getToNickname().equals("") == false)
            {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The clicked view is txtReplyContent, whose tag is set to the target user
                        // ID further down in this method, before any tap can happen.
                        if (NetworkManager.isConnection())
                        {
                            Intent intent = new Intent();
                            intent.putExtra("userID", (String) view.getTag());
                            intent.setClass(activityBase, UserHomePageActivity.class);
                            activityBase.startActivity(intent);
                        }
                        else
                        {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                        }
                    }


                    // Gives the link its own colour and removes the default underline.
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(Color.parseColor("#576b95"));
                        paint.setUnderlineText(false);
                    }
                };
                SpannableStringBuilder spBuilder = new SpannableStringBuilder();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#11D16D"));
                spBuilder.append("回复");
                spBuilder.append(essayReplyModel.getToNickname());
                // The prefix is two characters, so the span covers just the nickname: for a
                // nickname of length 3 it runs from 2 to 5, leaving the prefix and the colon
                // unstyled.
                int start_index = 2;
                int end_index = essayReplyModel.getToNickname().length() + 2;
                spBuilder.setSpan(clickableSpan, start_index, end_index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spBuilder.setSpan(colorSpan, start_index, end_index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spBuilder.append(":");
                spBuilder.append(FaceConversionUtil.getInstace().getExpressionString(activityBase, essayReplyModel.getContent(),viewHolderTmp.txtReplyContent));
                // Without a LinkMovementMethod the ClickableSpan would not receive taps.
                viewHolderTmp.txtReplyContent.setMovementMethod(new LinkMovementMethod());
                viewHolderTmp.txtReplyContent.setText(spBuilder);

            }
            else
            {
                SpannableString spanContentRight = FaceConversionUtil.getInstace().getExpressionString(activityBase,essayReplyModel.getContent(), viewHolderTmp.txtReplyContent);
                viewHolderTmp.txtReplyContent.setText(spanContentRight);
            }

            // Set after the text, but read only when the span is clicked, so the order is
            // harmless.
            viewHolderTmp.txtReplyContent.setTag(essayReplyModel.getTouserID());
            // Hides the divider under the last visible row; getCount is used, so this follows the
            // youngMode count as well.
            if(position==getCount()-1)
                viewHolderTmp.txtHorizontalLine.setVisibility(View.GONE);
            else
                viewHolderTmp.txtHorizontalLine.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return convertView;
    }
    class MyOnClickListener implements  View.OnClickListener
    {

        @Override
        public void onClick(View view) {
            try
            {
                // Avatars and names both land here; the type check keeps the String cast of the
                // tag to these views.
                if (view instanceof ImageView
                        || view instanceof TextView)
                {
                    String userIds = (String) view.getTag();
                    // An empty or missing user ID makes the tap do nothing.
                    if (userIds == null || userIds.equals("") == true) {

                    } else {

                        if (NetworkManager.isConnection()) {
                            Intent intent = new Intent();
                            intent.putExtra("userID", userIds);
                            intent.setClass(activityBase, UserHomePageActivity.class);
                            activityBase.startActivity(intent);
                        } else {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                        }

                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    class ViewHolder
    {
        private ImageView imgReplyUserHead;
        private ImageView imgReplyIcon;
        private TextView txtReplyName;
        private TextViewFixTouchConsume txtReplyContent;
        private TextView txtReplayDate;
        private TextView txtHorizontalLine;
        private RelativeLayout layoutContent;
        private LinearLayout llIcon;
        private ImageView ivVerifyIcon;
        private TextView tvCount;
    }
    /**
     * Night styling takes colours from resources, except the name colour, which is the same in
     * both modes.
     */
    public void changIsNightMode(ViewHolder viewHolderTmp){
        viewHolderTmp.imgReplyIcon.setImageResource(R.drawable.icon_essay_comment_1);
        viewHolderTmp.tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
        viewHolderTmp.txtReplyName.setTextColor(0XFF11D16D);
        viewHolderTmp.txtReplyContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
        viewHolderTmp.txtReplayDate.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
        viewHolderTmp.txtHorizontalLine.setBackgroundResource(R.color.line_night);
        viewHolderTmp.layoutContent.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_3_night));
    }

    /**
     * Day styling mostly uses fixed colour literals rather than resources.
     */
    public void changIsDayMode(ViewHolder viewHolderTmp){
        viewHolderTmp.imgReplyIcon.setImageResource(R.drawable.icon_essay_comment);
        viewHolderTmp.tvCount.setTextColor(0XFF767676);
        viewHolderTmp.txtReplyName.setTextColor(0XFF11D16D);
        viewHolderTmp.txtReplyContent.setTextColor(0XFF111111);
        viewHolderTmp.txtReplayDate.setTextColor(0XFF797979);
        viewHolderTmp.txtHorizontalLine.setBackgroundColor(Color.parseColor("#d8d8d8"));
        viewHolderTmp.layoutContent.setBackgroundColor(activityBase.getResources().getColor(R.color.color_list_bg));
    }

}
