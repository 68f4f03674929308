/*
 * Events are built as JSONObjects, turned to Base64 text, and posted as a form body on a new
 * thread. trackCategory chains these steps: it calls createEvent, adds properties and the customer
 * block from toJson, then calls encode and send.
 */
package tracking

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import io.realm.Realm
import model.Integration
import org.json.JSONObject
import util.RealmHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Sends customer events to the tracking service named by the app settings' trackingUrl. */
object EventTracker {
    /**
     * time is in whole seconds, cut down from milliseconds; for example, 12345 ms gives 12.
     */
    @JvmStatic
    fun createEvent(name: String): JSONObject = JSONObject().put("event", name).put("time", System.currentTimeMillis() / 1000)

    @JvmStatic
    fun toJson(properties: Any): JSONObject = JSONObject(Gson().toJson(properties))

    /**
     * NO_WRAP keeps the Base64 on one line. A null event encodes the text null.
     */
    @JvmStatic
    fun encode(event: JSONObject?): String = Base64.encodeToString(event.toString().toByteArray(), Base64.NO_WRAP)

    /** Posts the encoded event as the "data" form field, off the main thread. */
    @JvmStatic
    fun send(data: String) {
        // With no trackingUrl in the app settings nothing is sent and no thread starts.
        val url = RealmHelper.getAppSettings(Realm.getDefaultInstance()).trackingUrl ?: return
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                // The Base64 text is URL-encoded because +, / and = carry meaning in a form body.
                connection.outputStream.use { it.write("data=${URLEncoder.encode(data, "UTF-8")}".toByteArray()) }
                // Reading responseCode makes the connection send the request and wait for the
                // answer.
                Log.d("EventTracker", "sent, answer ${connection.responseCode}")
                connection.disconnect()
            } catch (e: Exception) {
                // Any failure is logged and dropped, with no retry.
                Log.w("EventTracker", "not sent: $e")
            }
        }.start()
    }

    @JvmStatic
    fun trackCategory(categoryId: String?, categoryName: String?) {
        // Returns before anything is built unless Integration reports this integration active.
        if (!Integration.isKlaviyoActive()) return
        val event = createEvent("Viewed Category")
            .put("properties", JSONObject().put("CategoryId", categoryId).put("CategoryName", categoryName))
            .put("customer_properties", toJson(CustomerProperties()))
        send(encode(event))
    }
}
