/*
 * Draws a two-state slide switch from three bitmap resources and lets the user drag the knob to
 * change its state. The constructor decodes the raw bitmaps. onSizeChanged scales them to the
 * laid-out size and works out the knob geometry. onDraw paints the background, then the knob
 * bitmap that matches toggleState, and onTouchEvent moves slideLeft during a drag and settles the
 * state on release. The geometry fields stay zero until the first onSizeChanged, and only changes
 * made by touch reach the listener.
 */
package com.TI.ToggelButtonS

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.TI.R
import com.TI.UserManger.UserInfo

class NewToogleButton : View {

    // 开关状态
    private var toggleState: Boolean = false
        private set

    private var monToggleStateChangedListener: OnToggleStateChangedListener? = null

    private val bgBitmap: Bitmap
    private val onBitmap: Bitmap
    private val offBitmap: Bitmap
    /**
     * The scaled copies stay null until onSizeChanged runs, so onDraw and onTouchEvent reach them
     * through null checks.
     */
    private var scaledBg: Bitmap? = null
    private var scaledOn: Bitmap? = null
    private var scaledOff: Bitmap? = null
    // View 的宽度
    private var viewW: Int = 0
    // View 的高度
    private var viewH: Int = 0

    // 滑块的 Top 值
    private var slideTop: Float = 0.toFloat()
    // 滑块的 Left 值
    private var slideLeft: Float = 0.toFloat()
    // 滑块可以到达最大的 Left 值
    private var slideMaxLeft: Float = 0.toFloat()


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_onoff)
        onBitmap = BitmapFactory.decodeResource(resources, R.drawable.bt_on)
        offBitmap = BitmapFactory.decodeResource(resources, R.drawable.kai)
    }

    fun setOnToggleStateChangedListener(listener: OnToggleStateChangedListener) {
        monToggleStateChangedListener = listener
    }

    /**
     * 用于设置开关的默认状态
     */
    fun setToggleStste(toggleState: Boolean) {
        this.toggleState = toggleState
        // Before the first layout, slideMaxLeft is still 0, so "on" reaches the right edge only
        // after onSizeChanged applies the same rule again. Setting the state here never notifies
        // the listener.
        slideLeft = (if (this.toggleState) slideMaxLeft else 0).toFloat()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultW = dpToPx(260)// 默认给260dp
        val defaultH = dpToPx(128)// 默认给128dp

        // resolveSize keeps the dp default unless an AT_MOST limit is smaller. An EXACTLY spec
        // always wins.
        val width = View.resolveSize(defaultW, widthMeasureSpec)
        val height = View.resolveSize(defaultH, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        viewW = width
        viewH = height

        scaledBg = Bitmap.createScaledBitmap(bgBitmap, width, viewH, true)

        // 滑块宽度按 View 宽度的 53% 计算
        val slideW = (viewW * 0.53f).toInt()
        // Only the width is scaled, and the knob bitmaps keep their resource height. For a
        // 400px-wide view, slideW is 212 and slideMaxLeft becomes 188.
        scaledOn = Bitmap.createScaledBitmap(onBitmap,slideW,onBitmap.height,true)
        scaledOff = Bitmap.createScaledBitmap(offBitmap,slideW,offBitmap.height,true)

        // 滑块的上边界 = View 的高度 * 0.25 / 2
        slideTop = viewH * 0.25f / 2
        // 滑块最大 Left 值 =  View 宽度 - 滑块的宽度
        slideMaxLeft = (viewW - slideW).toFloat()
        // 打开时滑块在最右边，关闭时 Left 值是 0
        slideLeft = (if (toggleState) slideMaxLeft else 0).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        scaledBg?.let {
            canvas.drawBitmap(it, 0.toFloat(), 0.toFloat(), null)
        }

        // 绘制中间的滑块
        scaledOn?.let {
            if(toggleState){
                // The knob is drawn at slideTop/2, which is one sixteenth of the view height below
                // the top.
                canvas.drawBitmap(it, slideLeft, slideTop/2, null)
            }

        }
        scaledOff?.let {
            if(!toggleState){
                canvas.drawBitmap(it, slideLeft, slideTop/2, null)
            }

        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Touches are refused unless UserInfo allows both starting and connecting. Returning false
        // for ACTION_DOWN means the rest of that gesture is not delivered to this view.
        if(!UserInfo.instance.CanStart()){
            return false
        }else{
            if(!UserInfo.instance.CanConnect()){
                return false
            }
        }
        //监听Touch事件
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // 把中间滑块的中心位置移动到触摸点的位置
                val bm : Bitmap? = if (toggleState) scaledOn else scaledOff
                // This centres the knob on the finger, using the width of the bitmap currently
                // shown. For example, x=300 with a 212px knob gives 194, and the clamp below cuts
                // that to 188.
                val w = bm?.width?.toFloat() ?: 0f
                slideLeft = event.x - w / 2f
                // 滑块只能在右半边移动
                slideLeft = slideLeft.coerceIn(slideMaxLeft/2,slideMaxLeft)

                // 重绘 View
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val oldToggleState = toggleState
                // The drag clamp keeps slideLeft at or above slideMaxLeft/2, so release gives true
                // unless the knob sits exactly at the midpoint. For example, 188 > 94 gives on.
                if (slideLeft > slideMaxLeft / 2) {
                    this.toggleState = true
                } else {
                    this.toggleState = false
                }
                // 不管滑块滑动到哪里， 松开手时都要把滑块弹回去
                slideLeft = (if (this.toggleState) slideMaxLeft else slideMaxLeft / 2)
                // 重绘 View
                invalidate()

                // The listener fires only when the released state differs from the state before
                // the gesture.
                if (oldToggleState != this.toggleState) {
                    monToggleStateChangedListener?.onToggleStateChange(this, this.toggleState)
                }

                return true
            }
            else -> return super.onTouchEvent(event)
        }
        return true

    }

    interface OnToggleStateChangedListener {
        fun onToggleStateChange(view: NewToogleButton, state : Boolean)
    }
    /**
     * The result is truncated, not rounded. At density 2.625, 260dp gives 682px.
     */
    private fun dpToPx(dp: Int): Int {
        val metrics = resources.displayMetrics
        return (dp * metrics.density).toInt()
    }
}
