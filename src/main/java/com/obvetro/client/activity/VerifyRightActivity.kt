/*
 * Shows a static screen with a header, a close button and two logo sections, and restyles part of
 * it for day or night. onCreate calls initView, which inflates the layout, makes the close icon
 * finish the activity, and then applies the current night-mode value through
 * setResourceByIsNightMode. All views are lazy lookups, so they resolve only once the layout is
 * set. Any exception in either step is printed and swallowed, which can leave the screen only
 * partly styled.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase

class VerifyRightActivity : ActivityBase() {

    /**
     * Each view is looked up on first access and then cached, so none of these may be read before
     * setContentView in initView runs.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_Head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val clVerifyRightLogo by lazy { findViewById<ConstraintLayout>(R.id.cl_verify_right_logo) }
    private val ivVerifyRightLogo by lazy { findViewById<AppCompatImageView>(R.id.iv_verify_right_logo) }
    private val tvVerifyRightLogoTitle by lazy { findViewById<TextView>(R.id.tv_verify_right_logo_title) }
    private val clVerifyRightExposure by lazy { findViewById<ConstraintLayout>(R.id.cl_verify_right_exposure) }
    private val ivVerifyRightExposure by lazy { findViewById<AppCompatImageView>(R.id.iv_verify_right_exposure) }
    private val tvVerifyRightExposureTitle by lazy { findViewById<TextView>(R.id.tv_verify_right_exposure_title) }
    private val tvMore by lazy { findViewById<TextView>(R.id.tv_more) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        try {
            // The layout must be set before the close listener and the styling touch any lazy
            // view.
            setContentView(R.layout.layout_verify_right)
            ivClose.setOnClickListener {
                finish()
            }
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the exact string "0" selects the day resources; any other value, including an empty
     * one, selects the night resources. Only the close icon, header, title, "more" text and
     * container are restyled, so the logo and exposure views keep their layout defaults.
     */
    override fun setResourceByIsNightMode(isNightMode: String) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if (isNightMode == "0") {
                ivClose.setImageResource(R.drawable.ic_return)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvMore.setTextColor(resources.getColor(R.color.text_tip))
                clContainer.setBackgroundResource(R.color.color_container_bg)
            } else {
                ivClose.setImageResource(R.drawable.ic_return_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvMore.setTextColor(resources.getColor(R.color.text_tip_night))
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
