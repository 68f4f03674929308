package productdetail

import com.android.volley.Response
import detail.KiwiSizeChartCallback

/** The sizing service's answer goes to the size chart callback. */
class KiwiResponseListener(private val callback: KiwiSizeChartCallback) : Response.Listener<String> {
    override fun onResponse(response: String) = callback.onResponse(response)
}
