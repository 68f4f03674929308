package callbacks

import android.view.View
import com.belrito.base.view.ShopneyCountdownTimer

/** Hides a category's countdown header when its timer ends. */
class CountdownFinishListener(private val header: View) : ShopneyCountdownTimer.CountdownTimerListener {
    override fun onFinish() {
        header.visibility = View.GONE
    }
}
