// Stand-in for the Adjust SDK: records and logs each tracked event through android.util.Log; no network.
package com.adjust.sdk

import android.util.Log

class AdjustEvent(val eventToken: String?) {
    val callbackParameters = LinkedHashMap<String, String?>()
    val partnerParameters = LinkedHashMap<String, String?>()
    fun addCallbackParameter(key: String, value: String?) { callbackParameters[key] = value }
    fun addPartnerParameter(key: String, value: String?) { partnerParameters[key] = value }
}

object Adjust {
    val trackedEvents = mutableListOf<AdjustEvent>()
    @JvmStatic fun trackEvent(event: AdjustEvent) {
        trackedEvents += event
        Log.d("Adjust", "trackEvent ${event.eventToken} callback=${event.callbackParameters} partner=${event.partnerParameters}")
    }
}
