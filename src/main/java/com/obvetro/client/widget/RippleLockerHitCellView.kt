/*
 * Draws a pattern-lock cell in its hit state as a large faint circle with a solid dot one third of
 * its radius, both taken from errorColor when in error and from hitColor otherwise. The setters
 * return this so that calls can be chained.
 */
package com.obvetro.client.widget

import android.graphics.Canvas
import android.graphics.Paint

import com.github.ihsg.patternlocker.CellBean
import com.github.ihsg.patternlocker.IHitCellView

class RippleLockerHitCellView : IHitCellView {
    private var hitColor: Int = 0
    private var errorColor: Int = 0

    private val paint: Paint by lazy {
        val paint = Paint()
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
        paint
    }

    fun getHitColor(): Int {
        return hitColor
    }

    /**
     * @param color 设置点击命中时的颜色
     */
    fun setHitColor(color: Int): RippleLockerHitCellView {
        hitColor = color
        return this
    }

    fun getErrorColor(): Int {
        return errorColor
    }

    /**
     * @param errorColor 设置错误状态的颜色
     */
    fun setErrorColor(errorColor: Int): RippleLockerHitCellView {
        this.errorColor = errorColor
        return this
    }


    override fun draw(canvas: Canvas, cellBean: CellBean, isError: Boolean) {
        // Saving and restoring leaves the canvas state unchanged for whatever draws next.
        val sc = canvas.save()

        // The AND keeps the RGB bits and cuts the alpha; for example, 0xFF2196F3 becomes
        // 0x142196F3 for the outer circle, while the inner dot uses the full colour.
        paint.color =
            (0x14FFFFFF) and getColor(isError)
        canvas.drawCircle(cellBean.centerX, cellBean.centerY, cellBean.radius, paint)

        paint.color = getColor(isError)
        canvas.drawCircle(cellBean.centerX, cellBean.centerY, cellBean.radius / 3f, paint)

        canvas.restoreToCount(sc)
    }


    private fun getColor(isError: Boolean): Int {
        return if (isError) getErrorColor() else getHitColor()

    }
}
