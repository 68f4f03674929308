// Stand-in for ScrollingPagerIndicator: one dot per page, the current one darker.
package ru.tinkoff.scrollingpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class ScrollingPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dp = resources.displayMetrics.density
    private var pager: ViewPager? = null

    fun attachToPager(pager: ViewPager) {
        this.pager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(w: Int, h: Int) = setMeasuredDimension(resolveSize(0, w), resolveSize((12 * dp).toInt(), h))

    /**
     * Draws every page's dot with fixed colours and spacing; the library shows a scrolling window
     * of visibleDotCount dots.
     */
    override fun onDraw(canvas: Canvas) {
        val p = pager ?: return
        val n = p.adapter?.count ?: 0
        val x0 = (width - (n - 1) * 12 * dp) / 2
        for (i in 0 until n) {
            paint.color = if (i == p.currentItem) 0xFF404040.toInt() else 0x55404040
            canvas.drawCircle(x0 + i * 12 * dp, height / 2f, 3 * dp, paint)
        }
    }
}
