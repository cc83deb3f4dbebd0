package com.obvetro.client.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.obvetro.client.R
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog

class FoldTextLayout @JvmOverloads constructor(context: Context,attributeSet: AttributeSet? = null,defStyleAttr:Int = 0):
        FrameLayout(context,attributeSet,defStyleAttr), OffsetBlackTextView.FoldListener {
    private val offsetBlackTextView = OffsetBlackTextView(context).apply {
        foldListener = this@FoldTextLayout
        setShadowLayer(3f, 0f, 1f, Color.parseColor("#80000000"))
    }

    private val unfoldTextView = TextView(context).apply {
        visibility = View.GONE
    }

    /**
     * This holds the last fold state reported by offsetBlackTextView. It starts false to match the
     * hidden unfoldTextView.
     */
    var fold = false


    var ftlText: String? = ""
        set(value) {
            field = value
            // New text starts unfolded. onFold shows unfoldTextView again once the text view
            // reports folding.
            unfoldTextView.visibility = View.GONE
            offsetBlackTextView.text = value
        }

    var ftlUnfoldText = ""
        set(value) {
            field = value
            unfoldTextView.text = value
        }

    var maxLinesNew = 0
        set(value) {
            field = value
            offsetBlackTextView.maxLinesNew = field
            // The text is set again so it is laid out under the new line limit.
            offsetBlackTextView.text = ftlText

            postInvalidate()
        }

    init {
        // Children are added only here, so a layout built without attributes has no child views.
        attributeSet?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.FoldTextLayout)
            try {
                // attribute indices within R.styleable.FoldTextLayout
                maxLinesNew = array.getInt(1,0)

                // The blank width defaults to 60dp and both text sizes default to 15dp. The unfold
                // label also reads its size from index 4.
                offsetBlackTextView.blankWidth = array.getDimensionPixelSize(0, DensityUtil.dip2px(context, 60f))
                offsetBlackTextView.setTextColor(array.getColor(3,Color.WHITE))
                offsetBlackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,array.getDimensionPixelSize(4,DensityUtil.dip2px(context,15f)).toFloat())
                val ftlText = array.getText(R.styleable.FoldTextLayout_ftlText)
                if (ftlText != null) {
                    this.ftlText = ftlText.toString()
                }
                // This is added before unfoldTextView, which therefore draws on top at the
                // bottom-end corner.
                addView(offsetBlackTextView, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))

                unfoldTextView.setTextColor(array.getColor(6,Color.WHITE))
                unfoldTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,array.getDimensionPixelSize(4,DensityUtil.dip2px(context,15f)).toFloat())
                val ftlUnfoldText = array.getText(R.styleable.FoldTextLayout_ftlUnfoldText)
                if (ftlUnfoldText != null) {
                    this.ftlUnfoldText = ftlUnfoldText.toString()
                }
                addView(unfoldTextView, LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    rightMargin = DensityUtil.dip2px(context, 3f)
                })
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                array.recycle()
            }
        }
    }


    companion object{
        @BindingAdapter("setMaxLinesNew")
        @JvmStatic fun setMaxLinesNew(view:FoldTextLayout,maxLines:Int){
            MLog.i("setMaxLinesNew:$maxLines")
            view.maxLinesNew = maxLines
        }
    }

    override fun onFold(tv: OffsetBlackTextView, fold: Boolean) {
        // Repeated reports are ignored, so visibility changes only when the fold state actually
        // changes.
        if (this.fold == fold){
            return
        }
        this.fold = fold
        if (fold){
            unfoldTextView.visibility = VISIBLE
        }else{
            unfoldTextView.visibility = GONE
        }
    }
}
