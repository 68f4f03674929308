// Stand-in for the AppsFlyer SDK: records and logs each event through android.util.Log; no network.
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any?>) {
        events += eventName to eventValues.toMap()
        Log.d("AppsFlyer", "logEvent $eventName $eventValues")
    }

    companion object {
        private val instance = AppsFlyerLib()
        @JvmStatic fun getInstance() = instance
    }
}
