/*
 * Turns any Volley error into the size chart callback's onError, leaving the error's details
 * behind.
 */
package productdetail

import com.android.volley.Response
import com.android.volley.VolleyError
import detail.KiwiSizeChartCallback

class KiwiErrorListener(private val callback: KiwiSizeChartCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = callback.onError()
}
