/*
 * Binds one BookCommentModel into an item_book_comment row, showing the commenter's avatar, name
 * with VIP badge, verification line, star rank, time and comment text. convert runs for every
 * bind, including recycled rows, so it resets layout, visibility, text, listeners and colours each
 * time and leaves no state from a previous item. The orientation and activityBase passed in at
 * construction decide the card sizing and the day or night palette.
 */
package com.obvetro.client.adapter

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.UserHomePageActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.BookCommentModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.StarView
import com.nostra13.universalimageloader.core.ImageLoader

class BookCommentAdapter(val activityBase:ActivityBase,val orientation:Int) :
    BaseQuickAdapter<BookCommentModel, BaseViewHolder>(R.layout.item_book_comment){

    /**
     * Each step below writes a value for every branch so a recycled view never keeps the previous
     * comment's visibility, listener or colour.
     */
    override fun convert(helper: BaseViewHolder, item: BookCommentModel) {
        val cl_content=helper!!.getView<ConstraintLayout>(R.id.cl_content)
        val iv_user_photo=helper!!.getView<ImageView>(R.id.iv_user_photo)
        val iv_verify_icon=helper!!.getView<ImageView>(R.id.iv_verify_icon)
        val tv_user_name=helper!!.getView<TextView>(R.id.tv_user_name)
        val sv_user=helper!!.getView<StarView>(R.id.sv_user)
        val tv_verify_info=helper!!.getView<TextView>(R.id.tv_verify_info)
        val tv_time=helper!!.getView<TextView>(R.id.tv_time)
        val tv_content=helper!!.getView<TextView>(R.id.tv_content)
        val fl_container=helper!!.getView<FrameLayout>(R.id.fl_container)

        // Only orientation 0 changes the card's layout params; any other value keeps the sizes
        // from the XML layout.
        if(orientation==0){
            val lpMargin=cl_content!!.layoutParams as ViewGroup.MarginLayoutParams
            lpMargin.leftMargin=0
            lpMargin.rightMargin=0
            lpMargin.topMargin=0
            lpMargin.bottomMargin=0

            // The width is the screen width minus DensityUtil.dip2px of 30f when the adapter holds
            // exactly one item, and minus dip2px of 45f otherwise. With several items the card is
            // therefore narrower by the difference of the two values.
            if(getItemCount()==1){
                lpMargin.width= activityBase.resources.displayMetrics.widthPixels-DensityUtil.dip2px(activityBase, 30f)
            }else{
                lpMargin.width= activityBase.resources.displayMetrics.widthPixels-DensityUtil.dip2px(activityBase, 45f)
            }

            lpMargin.height=ConstraintLayout.LayoutParams.MATCH_PARENT
            fl_container!!.layoutParams.width=ConstraintLayout.LayoutParams.WRAP_CONTENT
            fl_container!!.layoutParams.height=ConstraintLayout.LayoutParams.MATCH_PARENT
            // Cards in this mode have a fixed size, so the comment is held to three lines and the
            // overflow is ellipsized at the end.
            tv_content!!.setLines(3)
            tv_content!!.ellipsize= TextUtils.TruncateAt.END
            cl_content!!.layoutParams=lpMargin
        }


        // The avatar is loaded with corner options built from dip2px(mContext, 17f).
        val loder=ImageLoader.getInstance()
        loder.displayImage(item!!.userphoto, iv_user_photo, ImageUtil.getCornerOptions(DensityUtil.dip2px(mContext, 17f)))

        // Organization verification takes priority. When it is 1, the profession and interest
        // flags are never checked and the organization icon is shown.
        if (item!!.isOrganizationVerify == 1) {
            tv_verify_info!!.text=item!!.organizationVerifyInfo
            tv_verify_info!!.visibility=View.VISIBLE
            iv_verify_icon!!.visibility=View.VISIBLE
            iv_verify_icon!!.setImageResource(R.drawable.ic_head_verify_organization)
        } else {
            // Either flag turns the line on, even if both info strings are empty. In that case the
            // row shows the icon next to an empty text.
            if (item!!.isInterestVerify == 1 || item!!.isProfessionVerify == 1) {   //有其中一个
                val sb = StringBuffer()
                var needQt: Boolean
                if (!TextUtils.isEmpty(item!!.professionVerifyInfo)) {
                    sb.append(item!!.professionVerifyInfo)
                }
                // The separator is added only when profession text is already in the buffer.
                // Profession "A" with interest "B" gives "A  |  B", while interest "B" alone gives
                // "B".
                if (!TextUtils.isEmpty(item!!.interestVerifyInfo)) {
                    needQt=false
                    if (sb.length>0) {
                        needQt=true
                    }
                    if (needQt) {
                        sb.append("  |  ")
                    }
                    sb.append(item!!.interestVerifyInfo)
                }
                tv_verify_info!!.text = sb
                tv_verify_info!!.visibility = View.VISIBLE
                iv_verify_icon!!.visibility = View.VISIBLE
                iv_verify_icon!!.setImageResource(R.drawable.ic_head_verify)
            } else {
                tv_verify_info!!.visibility = View.GONE
                iv_verify_icon!!.visibility = View.GONE
            }
        }
        // Names for which StringUtil.getStringSize returns more than 14 are replaced by
        // StringUtil.cutStr1(userName, 7). Other names are shown as they are.
        val userName = item!!.username
        tv_user_name!!.text=if (StringUtil.getStringSize(userName) > 14) StringUtil.cutStr1(
            userName,
            7
        )
        else
            userName
        // append must follow the text assignment above, because setting text would erase the VIP
        // span.
        tv_user_name!!.append(ImageUtil.getVIPIconSpannableString(item!!.isvip, item!!.viplevel,20,10,activityBase.IsNightMode,null))

        tv_content!!.text=item!!.comment
        tv_time!!.text=CommClass.GetShowTime(item!!.commenttime.toString())
        // The model's star value is doubled for the StarView, so a star of 3 becomes rank 6.
        sv_user!!.setStarRank(item!!.star *2)

        // The listener captures this bind's item and is set again on every bind, so tapping a
        // recycled row opens the current commenter's home page.
        val OnClickListener=View.OnClickListener {
            val intent=Intent()
            intent.putExtra("userID",item!!.userid)
            intent.setClass(activityBase,UserHomePageActivity::class.java)
            activityBase.startActivity(intent)
        }

        tv_user_name!!.setOnClickListener(OnClickListener)
        iv_user_photo!!.setOnClickListener(OnClickListener)

        // IsNightMode equal to "0" selects the day palette. Any other value, including an empty
        // one, selects the night palette.
        if(activityBase!!.IsNightMode.equals("0")){
            cl_content!!.setBackgroundResource(R.drawable.shape_f5_8)
            tv_user_name!!.setTextColor(activityBase.resources.getColor(R.color.text_tit))
            tv_verify_info!!.setTextColor(Color.parseColor("#AFAFAF"))
            tv_time!!.setTextColor(Color.parseColor("#AFAFAF"))
            tv_content!!.setTextColor(Color.parseColor("#5c5c5c"))
        }else{
            cl_content!!.setBackgroundResource(R.drawable.shape_bg_292a2f_8)
            tv_user_name!!.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
            tv_verify_info!!.setTextColor(Color.parseColor("#6f747b"))
            tv_time!!.setTextColor(Color.parseColor("#6f747b"))
            tv_content!!.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
        }

    }
}
