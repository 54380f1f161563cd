/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.brivorio.portal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆角图片控件
 */
class RoundAngelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    /** 圆角半径 8dp */
    private val radius = 8 * resources.displayMetrics.density
    private val clipPath = Path()
    private val rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        // The shape is rebuilt from the current size on each draw, so the corners follow resizes;
        // save and restore confine the clip to what super draws.
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
