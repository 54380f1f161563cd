/*
 * Draws a slide-to-verify bar: a gray track, a green fill that trails a thumb bitmap, and centered
 * prompt text. All geometry comes from the view height in onSizeChanged. onTouchEvent moves the
 * thumb center while flag allows touch; on release it starts a shared 300 ms animator that glides
 * the thumb to the tail or back to the head. The animator's end callback reports to slipListener.
 * Only the head path restores touch, so reset must be called after a tail finish before the bar
 * can be dragged again.
 */
package com.brivorio.portal.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.brivorio.portal.R

/**
 * 滑动验证控件
 */
class SlideVerifyBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //默认关闭状态的滑块图片
    private var slipButtonBmp: Bitmap? = null
    //验证通过状态的滑块图片
    private var slipOKButtonBmp: Bitmap? = null
    /** 背景画笔  */
    private var bgPaint: Paint? = null
    /**
     * Draws the prompt text horizontally centered, since init sets its alignment to CENTER.
     */
    private var textPaint: Paint? = null
    /** 验证通过时的文字颜色  */
    private var colorWhite = Color.WHITE
    /** 背景颜色  */
    private var colorBgGray = 0
    /** 背景颜色  */
    private var colorBgGreen = 0
    /**
     * Text color used while state is false.
     */
    private var colorGray = 0

    /** 按钮位置  */
    private var positionRect: Rect = Rect()
    /**
     * Gray track, inset by buttonWidth/12 on each side and by h/10 at top and bottom.
     */
    private var bgRectF: RectF = RectF()
    /**
     * Green fill whose left edge stays at the track's left while its right edge follows the thumb.
     */
    private var slidePartRectF = RectF()
    /** 按钮宽度  */
    private var buttonWidth = 0
    /** Y 整个控件的中心  */
    private var centerY = 0
    /** 按钮当前所在的中心点  */
    private var currBtnCenterX = 0
    private var halfBtnWidth = 0f
    private var downX = 0f
    /**
     * Baseline y that centers the text vertically in the track, computed from font metrics.
     */
    private var textBaseline = 0
    /**
     * Once the thumb center passes width - limit, the bar counts as at the tail; with h = 50,
     * buttonWidth = 60 and limit = 40, so a 300 px view needs center > 260.
     */
    private var limit = 0f
    /** 是否在开状态  */
    private var state = false
    /** 开关动画  */
    private var valueAnimator: ValueAnimator? = null
    /** 手指按下图片，1 弹回，2 拉到底  */
    private var flag = 0
    /**
     * Distance the animator covers, set from the thumb position at release.
     */
    private var totalDistance = 0f
    /**
     * Finger movement is scaled by this factor, so a 10 px drag moves the thumb 12 px.
     */
    private var slideFactor = 1.2f

    /**
     * Called from the animator's end callback once the thumb settles.
     */
    interface SideSlipListener {
        /**
         * 滑动失败
         * 滑动到一半，松开，变回原来位置
         */
        fun slipFail()

        /**
         * 滑到最右边，松开手
         */
        fun slipToTail()
    }

    init {
        init(context)
    }

    /**
     * Clamps the thumb rect to the view while keeping its width: with width 300, buttonWidth 60
     * and center 290, left 260 becomes 240 and right 320 becomes 300. Top and bottom are set only
     * in onSizeChanged and reset.
     */
    private fun calButtonRect() {
        this.positionRect.left = currBtnCenterX - halfBtnWidth.toInt()
        if (this.positionRect.left < 0) {
            this.positionRect!!.left = 0
        } else if (this.positionRect.left > this.width - buttonWidth) {
            this.positionRect!!.left = this.width - buttonWidth
        }
        this.positionRect!!.right = currBtnCenterX + halfBtnWidth.toInt()
        if (this.positionRect.right > this.width) {
            this.positionRect!!.right = this.width
        } else if (this.positionRect.right < buttonWidth) {
            this.positionRect!!.right = buttonWidth
        }
    }

    /** 侧滑监听器  */
    var slipListener: SideSlipListener? = null

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            // 背景灰色矩形
            bgPaint!!.color = colorBgGray
            drawRect(bgRectF, bgPaint!!)
            //更新滑块位置
            calButtonRect()
            //绘制前景绿色矩形
            bgPaint!!.color = colorBgGreen
            // With the thumb at left 0, right becomes buttonWidth/12, which equals the track's
            // left, so the fill is empty.
            slidePartRectF!!.right = positionRect.left.toFloat() + buttonWidth / 12
            // Keeps the fill rect from being inverted.
            if(slidePartRectF.right < slidePartRectF.left){
                slidePartRectF.right = slidePartRectF.left
            }
            drawRect(slidePartRectF, bgPaint!!)
            if (state) {
                textPaint!!.color = colorWhite
                drawText("验证", (canvas!!.width / 2).toFloat(), textBaseline.toFloat(), textPaint!!)
            } else {
                textPaint!!.color = colorGray
                drawText(
                    "滑动滑块完成验证",
                    (canvas!!.width / 2).toFloat(),
                    textBaseline.toFloat(),
                    textPaint!!
                )
            }

        // A null source rect scales the whole bitmap into positionRect.
        if(state){
            drawBitmap(slipOKButtonBmp!!, null, positionRect, null)
        }else{
            drawBitmap(slipButtonBmp!!, null, positionRect, null)
        }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer math: h = 50 gives buttonWidth 60, halfBtnWidth 30 and centerY 25.
        buttonWidth = h * 6 / 5
        halfBtnWidth = (buttonWidth shr 1).toFloat()
        centerY = h shr 1

        bgRectF.apply {
            left = (buttonWidth /12).toFloat()
            top = (h/10).toFloat()
            right = (w-buttonWidth / 12).toFloat()
            bottom = (h *9 /10).toFloat()
        }

        slidePartRectF.apply {
            left = (buttonWidth /12).toFloat()
            top = (h/10).toFloat()
            right = (buttonWidth /12).toFloat()
            bottom = (h *9 /10).toFloat()
        }

        // Thumb starts flush left and spans the full height.
        positionRect.apply {
            left = 0
            top = 0
            right = buttonWidth
            bottom = h
        }

        limit = (buttonWidth * 2 / 3).toFloat()
        // Starting the center at half the button width puts the thumb's left edge at 0.
        currBtnCenterX = halfBtnWidth.toInt()

        textPaint!!.textSize = h / 3.0f
        val fm = textPaint!!.getFontMetricsInt()
        // fm.top is negative and fm.bottom positive, so the baseline is the track's mid-height
        // minus the average of the two.
        textBaseline = ((bgRectF.top + bgRectF.bottom - fm.top - fm.bottom) / 2).toInt()
    }

    private fun init(context: Context) {
        //加载图片资源
        slipButtonBmp =
            (ContextCompat.getDrawable(context, R.drawable.common_button_slide_default) as BitmapDrawable).bitmap
        // Both casts throw if the drawables are not BitmapDrawable.
        slipOKButtonBmp =
            (ContextCompat.getDrawable(context, R.drawable.common_button_slide_ok) as BitmapDrawable).bitmap

        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        colorBgGray = Color.parseColor("#14000000")
        colorBgGreen = Color.parseColor("#FF02BF0F")
        bgPaint!!.setColor(colorBgGray)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        colorGray = Color.parseColor("#66000000")
        textPaint!!.textAlign = Paint.Align.CENTER

        // One animator serves both directions; flag selects the path in the listeners.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        valueAnimator!!.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            when (flag) {
                SLIP_TO_HEAD -> {
                    val left: Float = bgRectF!!.left
                    // Moves the center from totalDistance + left down to left; for example, a
                    // release at 150 with left 5 runs from 155 to 5, and calButtonRect clamps the
                    // thumb to 0.
                    currBtnCenterX = ((1 - animatedValue) * totalDistance + left).toInt()
                }
                SLIP_TO_TAIL -> {
                    // Ends at the track's right edge, where calButtonRect pins the thumb to the
                    // view's right edge.
                    currBtnCenterX =
                        (bgRectF!!.right - (1 - animatedValue) * totalDistance).toInt()
                }
            }
            invalidate()
        }
        valueAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                when (flag) {
                    SLIP_TO_HEAD -> {
                        // Only this path re-enables touch; after a tail finish flag stays
                        // SLIP_TO_TAIL until reset.
                        flag = SLIP_SUPPORT_TOUCH
                        if (slipListener != null) {
                            slipListener!!.slipFail()
                        }
                    }
                    SLIP_TO_TAIL -> {
                        if (slipListener != null) {
                            slipListener!!.slipToTail()
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consumes but ignores events while animating or after reaching the tail.
        if (flag != SLIP_SUPPORT_TOUCH) {
            return true
        }
        when (event!!.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // dis is negative when the finger moves right: with downX 100 and x 110, dis is
                // -12 and the center moves right by 12.
                val dis = (downX - event.x) * slideFactor
                currBtnCenterX = (currBtnCenterX - dis).toInt()
                // Updated live so the text and bitmap switch as soon as the threshold is crossed.
                state = currBtnCenterX > width - limit
                invalidate()
                downX = event.x
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Applies the movement since the last MOVE when deciding the outcome, without
                // storing it in currBtnCenterX.
                val destination = (downX- event.x)*slideFactor
                if (currBtnCenterX - destination > width - limit) { //滑动结束，当前位置大于最大距离-触发宽度
                    // 成功位置
                    flag = SLIP_TO_TAIL
                    totalDistance = width - currBtnCenterX.toFloat()
                    valueAnimator!!.start()
                } else {
                    flag = SLIP_TO_HEAD
                    totalDistance = currBtnCenterX.toFloat()
                    valueAnimator!!.start()
                }
            }
        }
        return true
    }

    /**
     * Restores the layout set in onSizeChanged, clears state and re-enables touch.
     */
    fun reset() {
        flag = SLIP_SUPPORT_TOUCH
        slidePartRectF!!.apply {
            left = bgRectF!!.left
            right = bgRectF!!.left
            top = bgRectF!!.top
            bottom = bgRectF!!.bottom
        }
        positionRect!!.apply {
            left = 0
            top = 0
            right = buttonWidth
            bottom = height
        }
        currBtnCenterX = halfBtnWidth.toInt()
        state = false
        invalidate()
    }

    /**
     * Values of flag: 0 accepts touch, while 1 and 2 select the animation direction.
     */
    companion object {
        /** 可以对控件进行触摸滑动  */
        const val SLIP_SUPPORT_TOUCH = 0
        /** 回到起点中  */
        const val SLIP_TO_HEAD = 1
        /** 滑过最低点，拉到底 中  */
        const val SLIP_TO_TAIL = 2
    }
}
