package androidx.constraintlayout.core.state

import com.android.volley.Response
import detail.KiwiSizeChartCallback

/** The sizing service's answer goes to the size chart callback. */
class a_2(private val callback: KiwiSizeChartCallback, kind: Int) : Response.Listener<String> {
    override fun onResponse(response: String) = callback.onResponse(response)
}
