/*
 * A card that shows a row of recommended book covers and, below it, a detail panel for the one
 * selected cover. Assigning model runs showData, which applies day or night resources, wires the
 * click listeners, fills the adapter and selects the first cover. selectBook marks one entry of
 * model.bookList as selected, rebinds the row so convert enlarges that cover, and fills the name,
 * author, class and intro texts. It then registers this view as a one-shot pre-draw listener so
 * onPreDraw can measure the intro and decide whether to clamp it to four lines behind an unfold
 * toggle.
 */
package com.obvetro.client.activity.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.BookDetailsActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.BookListModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.StringUtil
import com.nostra13.universalimageloader.core.ImageLoader

class BookStoreRecommendView : FrameLayout, ViewTreeObserver.OnPreDrawListener {
    /**
     * Every assignment rebuilds the whole card through showData; assigning null leaves the current
     * views unchanged.
     */
    var model: BookStoreRecommendModel? = null
        set(value) {
            field = value
            showData()
        }
    private val activityBase : ActivityBase

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    init {
        // The view must be created with an ActivityBase context, because any other context fails
        // this cast; activityBase is used for inflating, night-mode checks, screen metrics and
        // starting activities.
        activityBase = context as ActivityBase
        // Inflating with attachToRoot true adds the layout as children of this FrameLayout, which
        // is why the lazy findViewById lookups below find their views on this view.
        activityBase.layoutInflater.inflate(R.layout.frame_book_store_recommend, this, true)
    }

    private val flContainer by lazy {
        findViewById<FrameLayout>(R.id.fl_container)
    }
    private val flBookInfo by lazy {
        findViewById<FrameLayout>(R.id.fl_book_info)
    }
    private val tvTitleVip by lazy {
        findViewById<TextView>(R.id.tv_title_vip)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val ivSwitch by lazy {
        findViewById<ImageView>(R.id.iv_switch)
    }
    private val tvSwitch by lazy {
        findViewById<TextView>(R.id.tv_switch)
    }
    private val rvList by lazy {
        findViewById<RecyclerView>(R.id.rv_list)
    }
    private val tvBookName by lazy {
        findViewById<TextView>(R.id.tv_book_name)
    }
    private val tvBookAuthor by lazy {
        findViewById<TextView>(R.id.tv_book_author)
    }
    private val tvClassName by lazy {
        findViewById<TextView>(R.id.tv_class_name)
    }
    private val tvIntroduce by lazy {
        findViewById<TextView>(R.id.tv_introduce)
    }
    private val ivUnfold by lazy {
        findViewById<AppCompatImageView>(R.id.iv_unfold)
    }
    private val vMargin by lazy {
        findViewById<View>(R.id.v_margin)
    }
    private val tvRecommendText by lazy {
        findViewById<TextView>(R.id.tv_recommend_text)
    }
    /**
     * The adapter is created on first use, after init has set activityBase, which the Adapter's
     * size fields read when it is constructed.
     */
    private val adapter by lazy {
        Adapter()
    }

    private fun showData() {
        model?.also { model: BookStoreRecommendModel ->
            setResourceByIsNightMode()

            tvTitle.paint.isFakeBoldText = true
            tvTitleVip.visibility = View.GONE
            tvTitle.text = model.title
            rvList.adapter = adapter
            val layoutManager = LinearLayoutManager(activityBase).also {
                it.orientation = RecyclerView.HORIZONTAL
            }
            rvList.layoutManager = layoutManager
            // Tapping a cover that is already selected opens its details; tapping any other cover
            // only moves the selection to it.
            adapter.setOnItemClickListener { _, _, position ->
                ClickStatUtil.stat("54-1-96")
                if ((adapter.data[position] as BookListModel).isSelected) {
                    toDetail(adapter.data[position] as BookListModel)
                } else {
                    selectBook(adapter.data[position] as BookListModel)
                }
            }
            // The name, author and class texts open whichever book selectBook last stored in
            // currentBook.
            tvBookAuthor.setOnClickListener {
                toDetail(currentBook)
            }
            tvBookName.setOnClickListener {
                toDetail(currentBook)
            }
            tvClassName.setOnClickListener {
                toDetail(currentBook)
            }
            //超过5本时分两组切换显示
            if (model.bookList.size > 5) {
                // With more than five books, the first group is indices 0 to 4 and the second is
                // everything from 5 on; for example, eight books give groups 0–4 and 5–7.
                adapter.setNewData(model.bookList.subList(0, 5))
                tvSwitch.visibility = View.VISIBLE
                ivSwitch.visibility = View.VISIBLE
                // tvSwitch.isSelected records which group is showing: false means the first five,
                // true means the rest.
                tvSwitch.isSelected = false
                View.OnClickListener {
                    ClickStatUtil.stat("54-1-98")
                    // This reads the current model at click time rather than the one captured when
                    // the listener was made, so a newer model's list is used.
                    this@BookStoreRecommendView.model?.also { model: BookStoreRecommendModel ->
                        ivSwitch.startAnimation(rotateAnimation)
                        if (tvSwitch.isSelected) {
                            adapter.setNewData(model.bookList.subList(0, 5))
                        } else {
                            adapter.setNewData(model.bookList.subList(5, model.bookList.size))
                        }
                        tvSwitch.isSelected = !tvSwitch.isSelected
                        // After each switch, the first cover of the newly shown group becomes the
                        // selection, so the detail panel always matches a visible cover.
                        selectBook(adapter.data[0])
                    }
                }.also {
                    tvSwitch.setOnClickListener(it)
                    ivSwitch.setOnClickListener(it)
                }
            } else {
                adapter.setNewData(model.bookList)
                tvSwitch.visibility = View.GONE
                ivSwitch.visibility = View.GONE
            }
            // Whichever branch ran, the first shown cover starts out selected.
            selectBook(adapter.data[0])
        }
    }

    private val rotateAnimation by lazy {
        // One counterclockwise turn around the icon's own centre, played once in 300 ms at
        // constant speed and not kept after it ends.
        RotateAnimation(
            0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).also {
            it.fillAfter = false
            it.duration = 300
            it.repeatCount = 0
            it.interpolator = LinearInterpolator()
        }
    }

    private var currentBook : BookListModel? = null

    /**
     * Opens BookDetailsActivity for the given book, passing its type and id as extras; a null book
     * does nothing.
     */
    private fun toDetail(model: BookListModel?) {
        model?.also {
            val intent = Intent().also {
                it.setClass(activityBase, BookDetailsActivity::class.java)
                it.putExtra("producttype", model.productType)
                it.putExtra("productid", model.productID)
            }
            activityBase.startActivity(intent)
        }
    }

    /**
     * When IsNightMode is "0" the light backgrounds and colours are applied, and any other value
     * selects the night set.
     */
    fun setResourceByIsNightMode() {
        if (activityBase.IsNightMode == "0") {
            flContainer.setBackgroundResource(R.drawable.shape_bg_fff_8)

            tvTitleVip.setTextColor(resources.getColor(R.color.text_tit_plus))
            tvTitle.setTextColor(resources.getColor(R.color.text_tit_plus))
            tvSwitch.setTextColor(Color.parseColor("#AFAFAF"))
            ivSwitch.setColorFilter(Color.parseColor("#AFAFAF"))

            flBookInfo.setBackgroundResource(R.drawable.shape_f5_8)

            tvBookName.setTextColor(resources.getColor(R.color.text_tit_plus))
            tvBookAuthor.setTextColor(Color.parseColor("#AFAFAF"))
            tvClassName.setTextColor(Color.parseColor("#AFAFAF"))
            tvIntroduce.setTextColor(Color.parseColor("#5C5C5C"))
            tvIntroduce.setBackgroundResource(R.drawable.ic_book_quote_bg)
            tvRecommendText.setTextColor(Color.parseColor("#AFAFAF"))

            ivUnfold.setImageResource(R.drawable.selector_book_store_header_unfold)
        } else {
            flContainer.setBackgroundResource(R.drawable.shape_bg_17191d_8)

            tvTitleVip.setTextColor(resources.getColor(R.color.text_tit_night))
            tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
            tvSwitch.setTextColor(resources.getColor(R.color.text_tit_night))
            ivSwitch.setColorFilter(resources.getColor(R.color.text_tit_night))

            flBookInfo.setBackgroundResource(R.drawable.shape_bg_292a2f_8)

            tvBookName.setTextColor(resources.getColor(R.color.text_tit_night))
            tvBookAuthor.setTextColor(resources.getColor(R.color.text_tip_night))
            tvClassName.setTextColor(resources.getColor(R.color.text_tip_night))
            tvIntroduce.setTextColor(resources.getColor(R.color.text_tip_night))
            tvIntroduce.setBackgroundResource(R.drawable.ic_book_quote_bg_1)
            tvRecommendText.setTextColor(resources.getColor(R.color.text_tip_night))

            ivUnfold.setImageResource(R.drawable.selector_book_store_header_unfold_1)
        }

        // Cover rows also read IsNightMode in convert, so they are rebound here to pick up the
        // indicator image and alpha for the current mode.
        adapter.notifyDataSetChanged()
    }

    private fun selectBook(bookModel: BookListModel) {
        model?.also { model: BookStoreRecommendModel ->
            currentBook = bookModel
            // Exactly one entry ends up selected, compared with ==, which is what convert and the
            // item click handler rely on.
            model.bookList.forEach {
                it.isSelected = it == bookModel
            }
            adapter.notifyDataSetChanged()
            //书名
            tvBookName.text = StringUtil.htmlDecode(bookModel.productName)
            //作者
            tvBookAuthor.text = bookModel.productAuthor
            //分类
            if (model.classID == 1000 || model.classID == -1) {
                tvClassName.visibility = View.VISIBLE
                tvClassName.text = " · ${bookModel.className}"

                // The author text is capped so that it and the class label share one line. For
                // example, on a 1080-pixel screen where 72dp is 216 px and the label measures 120
                // px, the author gets 1080 − 216 − 120 − 5 = 739 px.
                val escapeWidth = activityBase.resources.displayMetrics.widthPixels -
                        DensityUtil.dip2px(activityBase, 72f)
                val nameWidth = tvClassName.paint.measureText(tvClassName.text.toString()).toInt()

                tvBookAuthor.maxWidth = escapeWidth - nameWidth - 5
            } else {
                tvClassName.visibility = View.GONE
                // Without a class label, any cap left over from an earlier selection is removed.
                tvBookAuthor.maxWidth = Int.MAX_VALUE
            }
            //简介

            tvIntroduce.maxLines = Int.MAX_VALUE
            // maxLines was reset just above so that the pre-draw pass measures the full intro
            // text; the listener removes itself in onPreDraw, so it runs once for each selection.
            tvIntroduce.viewTreeObserver.addOnPreDrawListener(this)

            tvIntroduce.text = "      ${bookModel.productParagraph.trim()}"
        }
    }

    /**
     * 计算最大行数
     */
    override fun onPreDraw(): Boolean {
        // Removing the listener first keeps this from running again on every later frame.
        tvIntroduce.viewTreeObserver.removeOnPreDrawListener(this)
        if (tvIntroduce.lineCount > 4) {
            // ivUnfold.isSelected is not reset when another book is selected, so an expanded intro
            // stays expanded for the next long intro.
            if (ivUnfold.isSelected) {
                tvIntroduce.maxLines = Int.MAX_VALUE

                ivUnfold.visibility = View.VISIBLE
                tvRecommendText.visibility = View.VISIBLE
                vMargin.visibility = View.VISIBLE
            } else {
                tvIntroduce.maxLines = 4
                tvIntroduce.ellipsize = TextUtils.TruncateAt.END

                ivUnfold.visibility = View.VISIBLE
                tvRecommendText.visibility = View.GONE
                vMargin.visibility = View.GONE
            }
            // The same listener is set on both the text and the arrow, so either one toggles
            // between the four-line clamp and the full text.
            View.OnClickListener {
                ClickStatUtil.stat("54-1-97")
                if (ivUnfold.isSelected) {
                    tvIntroduce.maxLines = 4
                    tvIntroduce.ellipsize = TextUtils.TruncateAt.END

                    tvRecommendText.visibility = View.GONE
                    vMargin.visibility = View.GONE
                } else {
                    tvIntroduce.maxLines = Int.MAX_VALUE

                    tvRecommendText.visibility = View.VISIBLE
                    vMargin.visibility = View.VISIBLE
                }
                ivUnfold.isSelected = !ivUnfold.isSelected
            }.also {
                tvIntroduce.setOnClickListener(it)
                ivUnfold.setOnClickListener(it)
            }
        } else {
            // Short intros have nothing to expand, so the text is shown in full with the recommend
            // line and the arrow hidden.
            tvIntroduce.isClickable = false
            ivUnfold.isClickable = false

            tvIntroduce.maxLines = Int.MAX_VALUE
            tvRecommendText.visibility = View.VISIBLE
            ivUnfold.visibility = View.GONE
            vMargin.visibility = View.VISIBLE
        }
        // Returning false cancels this drawing pass, so the frame is redrawn with the maxLines and
        // visibility set above.
        return false
    }

    /**
     * Binds each cover in the horizontal row, sizing it from the screen width and enlarging the
     * selected one.
     */
    inner class Adapter : BaseQuickAdapter<BookListModel, BaseViewHolder>(R.layout.item_book_store_header_book) {
        private val sw = activityBase.resources.displayMetrics.widthPixels
        /**
         * The width left for covers is the screen width minus 99dp, and cover sizes are fractions
         * of it.
         */
        private val sum = sw.toFloat() - DensityUtil.dip2px(activityBase, 99f)
        //选中时封面和vip标签放大的倍数
        private val scale = 1.2727273f
        /**
         * Width is 55/290 of sum, and height keeps a 55:75 ratio to it. For example, with sum =
         * 783 px, the width is 148.5 px and the height is 202.5 px.
         */
        private val imageWidth = (55 * sum / 290)
        private val imageHeight = 75 * imageWidth / 55
        /**
         * Only the selected cover uses these, multiplied by the scale factor above.
         */
        private val bigImageWidth = imageWidth * scale
        private val bigImageHeight = imageHeight * scale
        private val iconWidth = DensityUtil.dip2px(activityBase, 21f)
        private val iconHeight = DensityUtil.dip2px(activityBase, 12.5f)

        override fun convert(helper: BaseViewHolder, item: BookListModel) {
            val ivVip = helper.getView<ImageView>(R.id.iv_vip)
            val ivBookPhoto = helper.getView<ImageView>(R.id.iv_book_photo)
            val layoutRelPhoto = helper.getView<View>(R.id.layout_rel_photo)
//            当前选中标签
            val ivIndicate = helper.getView<ImageView>(R.id.iv_indicate)

            // The vip badge is shown only when isVipBook is exactly 1.
            if (item.isVipBook == 1) {
                ivVip.visibility = View.VISIBLE
            } else {
                ivVip.visibility = View.GONE
            }

//           书封
            ImageLoader.getInstance().displayImage(item.productPhoto, ivBookPhoto)

            val imageParam = ivBookPhoto.layoutParams
            val layoutParam = layoutRelPhoto.layoutParams as ViewGroup.MarginLayoutParams
            val vipParam = ivVip.layoutParams

            // Rows are recycled, so both branches set every size, the margin and the indicator;
            // otherwise a reused row would keep the previous item's enlarged state.
            if (item.isSelected) {
//                封面和vip标签放大，去掉上边距
                imageParam.width = bigImageWidth.toInt()
                imageParam.height = bigImageHeight.toInt()

                layoutParam.topMargin = 0

                vipParam.width = (iconWidth * scale).toInt()
                vipParam.height = (iconHeight * scale).toInt()

                ivIndicate.visibility = View.VISIBLE
            } else {
//                图片还原
//                vip标签还原
                imageParam.width = imageWidth.toInt()
                imageParam.height = imageHeight.toInt()

                layoutParam.topMargin = DensityUtil.dip2px(activityBase, 5f)

                vipParam.width = iconWidth
                vipParam.height = iconHeight

                ivIndicate.visibility = View.GONE
            }
            // The changed params are assigned back so each view requests a new layout with the new
            // sizes.
            ivBookPhoto.layoutParams = imageParam
            layoutRelPhoto.layoutParams = layoutParam
            ivVip.layoutParams = vipParam

            if (activityBase.IsNightMode == "0") {
                ivIndicate.setImageResource(R.drawable.ic_book_quote_triangle)
                layoutRelPhoto.alpha = 1f
            } else {
                ivIndicate.setImageResource(R.drawable.ic_book_quote_triangle_1)
                // In night mode the whole cover block is drawn at 40% opacity.
                layoutRelPhoto.alpha = 0.4f
            }
        }
    }

}
