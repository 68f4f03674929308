package com.belrito.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import java.time.Instant

/** Counts down each second to an end date: type 2 shows days, then hours, minutes and seconds. */
class ShopneyCountdownTimer(context: Context, attrs: AttributeSet?) : TextView(context, attrs), Runnable {
    fun interface CountdownTimerListener {
        fun onFinish()
    }

    private var format = 0
    private var hide = false
    private var listener: CountdownTimerListener? = null
    private var end = 0L

    fun setType(type: Int) {
        format = type
    }

    fun setHideWhenFinished(hideWhenFinished: Boolean) {
        hide = hideWhenFinished
    }

    fun setTextColor(color: String?) {
        color?.let { setTextColor(Color.parseColor(it)) }
    }

    fun setCountdownTimerListener(listener: CountdownTimerListener?) {
        this.listener = listener
    }

    /** endDate: ISO-8601. At the end the listener is told, and the timer hides itself if so set. */
    fun start(endDate: String) {
        end = Instant.parse(endDate).toEpochMilli()
        run()
    }

    override fun run() {
        val left = maxOf(0, end - System.currentTimeMillis()) / 1000
        text = if (format == 2) {
            "%dd %02d:%02d:%02d".format(left / 86400, left / 3600 % 24, left / 60 % 60, left % 60)
        } else {
            "%02d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60)
        }
        if (left > 0) {
            postDelayed(this, 1000)
        } else {
            if (hide) visibility = GONE
            listener?.onFinish()
        }
    }
}
