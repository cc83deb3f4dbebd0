/*
 * An entry screen for two cleanup tools, one for articles and one for folders, both limited to VIP
 * users. A VIP user goes straight to ArticleClearActivity or FolderClearActivity. Anyone else gets
 * a BuyVipDialog with a code and channel specific to that entry. The views are looked up lazily,
 * so they resolve only after initView sets the layout. setResourceByIsNightMode switches the
 * header, text colors and card backgrounds between two palettes, and setup ends by calling it with
 * the inherited IsNightMode value.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.widget.BuyVipDialog

class FileClearActivity : ActivityBase() {

    /**
     * Each lazy view below resolves on its first access, which must come after setContentView in
     * initView. The night-mode override reads all of them.
     */
    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rlHead) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.ivClose) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val clArticle by lazy { findViewById<ConstraintLayout>(R.id.clArticle) }
    private val ivArticle by lazy { findViewById<AppCompatImageView>(R.id.ivArticle) }
    private val tvArticleTitle by lazy { findViewById<TextView>(R.id.tvArticleTitle) }
    private val tvArticleDesc by lazy { findViewById<TextView>(R.id.tvArticleDesc) }
    private val clCategory by lazy { findViewById<ConstraintLayout>(R.id.clCategory) }
    private val ivCategory by lazy { findViewById<AppCompatImageView>(R.id.ivCategory) }
    private val tvCategoryTitle by lazy { findViewById<TextView>(R.id.tvCategoryTitle) }
    private val tvCategoryDesc by lazy { findViewById<TextView>(R.id.tvCategoryDesc) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    private fun initView() {
        // Any exception during layout or listener setup is printed and swallowed, so the screen
        // can be left partly set up without the activity failing.
        try {
            setContentView(R.layout.layout_file_clear)
            ivClose.setOnClickListener {
                finish()
            }
            //文章清理
            clArticle.setOnClickListener {
                // VIP status is read each time the card is clicked, not stored at setup.
                if (CommClass.isVip()) {
                    startActivity(ArticleClearActivity::class.java)
                } else {
                    // The dialog gets its own code and channel for each entry: 261 with "a1-8"
                    // here, and 262 with "a1-7" for the folder card.
                    val buyVipDialog =
                        BuyVipDialog(this, 261, ChannelInfoModel("a1-8"))
                    buyVipDialog.show()
                }
            }
            clCategory.setOnClickListener {
                if (CommClass.isVip()) {
                    startActivity(FolderClearActivity::class.java)
                } else {
                    val buyVipDialog =
                        BuyVipDialog(this, 262, ChannelInfoModel("a1-7"))
                    buyVipDialog.show()
                }
            }
            // Colors are applied last, once the layout exists and every lazy view can be found.
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The base implementation runs first. Only the exact string "0" picks the light palette; any
     * other value, null included, picks the night one.
     */
    public override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if (isNightMode == "0") {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvArticleTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvCategoryTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvArticleDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvCategoryDesc.setTextColor(resources.getColor(R.color.text_tip))
                clArticle.setBackgroundResource(R.drawable.shape_bg_fff_8)
                clCategory.setBackgroundResource(R.drawable.shape_bg_fff_8)
                // The container takes a color resource, not a drawable, and both branches set the
                // same ten views, so neither palette leaves colors from the other behind.
                flContainer.setBackgroundResource(R.color.color_container_bg_gray)
            } else {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArticleTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCategoryTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArticleDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvCategoryDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                clArticle.setBackgroundResource(R.drawable.shape_bg_292a2f_8)
                clCategory.setBackgroundResource(R.drawable.shape_bg_292a2f_8)
                flContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns this screen's fixed code for the base class's getStatCode hook.
     */
    override fun getStatCode(): String {
        return "a49-p0"
    }
}
