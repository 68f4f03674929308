package detail

import android.view.ViewTreeObserver
import com.belrito.theme3.activity.Theme3ProductDetailActivity

/** After the first layout the page starts at its top, whatever took focus below. */
class SummaryLayoutListener(private val activity: Theme3ProductDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.summaryLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.detailScroll!!.scrollTo(0, 0)
    }
}
