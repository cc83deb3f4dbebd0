/*
 * Shortens its text so that the total single-line width fits within maxLinesNew times the view's
 * width, then appends "..." and reserves blankWidth pixels of space after it. The check happens in
 * onMeasure: the text is trimmed one character at a time, the view is measured again, and
 * foldListener is told whether the text was folded. Setting either property triggers a redraw.
 */
package com.obvetro.client.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

import com.obvetro.client.R
import com.obvetro.client.util.DensityUtil

class OffsetBlackTextView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
        ) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    private val dots = "..."
    private var dotsWidth = 0f
    private var sumTextWidth = 0f
    private var sumWidth = 0f
    /**
     * 最大行数
     */
    var maxLinesNew = 0
         set(value){
             field = value
             postInvalidate()
         }

    /**
     * 空白宽度
     */
    var blankWidth = 0
          set(value){
             field = value
             postInvalidate()
         }


    init {
        if (attributeSet != null){
            // If the attribute is absent, the blank width defaults to 60dp converted to pixels,
            // and the line count defaults to 0, which turns truncation off.
            val obtainStyledAttributes:TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OffsetBlackTextView)
            try {
                // 索引1：最大行数，索引0：空白宽度
                maxLinesNew = obtainStyledAttributes.getInt(1,0)
                blankWidth = obtainStyledAttributes.getDimensionPixelSize(0, DensityUtil.dip2px(context,60f))
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                obtainStyledAttributes.recycle()
            }

        }
    }



    constructor(context: Context) :this(context,null)
    constructor(context: Context, attributeSet: AttributeSet?) :this(context,attributeSet,0)

    var foldListener:FoldListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(measuredHeight > 0){
            // When maxLinesNew is 0, the text is left untouched and the listener is told it is not
            // folded; when the text already fits, the listener is not called at all.
            if(maxLinesNew == 0){
                if(foldListener != null){
                    foldListener!!.onFold(this,false)
                }
                return
            }

            val content:String = text.toString()
            dotsWidth = paint.measureText(dots)
            sumTextWidth = paint.measureText(content)
            sumWidth = measuredWidth.times(maxLinesNew).toFloat()
            // Example: with a width of 300 and maxLinesNew 2, sumWidth is 600; text 700 wide plus
            // dots 20 wide gives 720 > 600, so the text is trimmed unless it already ends with
            // dots and 700 + blankWidth ≤ 600.
            if(sumWidth < dotsWidth + sumTextWidth && !(content.endsWith(dots) && sumTextWidth + blankWidth <= sumWidth)){
                val stringBuilder = StringBuilder(content)
                text =  getSuitableText(stringBuilder).append(dots)
                if(foldListener != null){
                    foldListener!!.onFold(this,true)
                }

                // Measures again because the text changed. The shorter text ends with dots and fits
                // within sumWidth with blankWidth, so it is not truncated again.
                measure(widthMeasureSpec, heightMeasureSpec)
            }

        }
    }



    //递归计算能满足的textView长的文本
    private fun getSuitableText(stringBuilder: StringBuilder):StringBuilder{
        // Removes the last character until text plus dots plus blankWidth is at most sumWidth, or
        // the text is empty. For example, with sumWidth 600, dots 20 and blank 180, the kept text
        // is at most 400 wide. The recursion depth equals the number of characters removed.
        if(stringBuilder.isEmpty() || paint.measureText(stringBuilder.toString()) + dotsWidth + blankWidth <= sumWidth){
            return stringBuilder
        }
        return getSuitableText(stringBuilder.deleteCharAt(stringBuilder.length -1))
    }


  /**
   * onFold receives true after a truncation and false when maxLinesNew is 0.
   */
  public interface FoldListener{
        fun onFold(tv:OffsetBlackTextView,fold:Boolean)
    }

}
