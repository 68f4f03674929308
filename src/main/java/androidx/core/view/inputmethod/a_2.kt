package androidx.core.view.inputmethod

import android.view.View
import com.belrito.base.view.ShopneyCountdownTimer

/** Hides a category's countdown header when its timer ends. */
class a_2(private val header: View) : ShopneyCountdownTimer.CountdownTimerListener {
    override fun onFinish() {
        header.visibility = View.GONE
    }
}
