package detail

import android.view.View
import android.view.ViewGroup
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import org.json.JSONObject
import sizechart.SizeChart

/** Shows the size chart row when the sizing service has charts for the product, hides it otherwise. */
class KiwiSizeChartCallback(private val activity: Theme3ProductDetailActivity, private val layout: ViewGroup, private val sizeChart: SizeChart) {
    fun onResponse(response: String) {
        if ((JSONObject(response).optJSONArray("charts")?.length() ?: 0) > 0) {
            activity.showSizeChart(layout, sizeChart)
        } else {
            onError()
        }
    }

    fun onError() {
        layout.visibility = View.GONE
    }
}
