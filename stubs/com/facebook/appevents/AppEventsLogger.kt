// Stand-in for the Facebook SDK's event logger: logs each event through android.util.Log; no network.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String, valueToSum: Double, parameters: Bundle?) {
        Log.d("Facebook", "logEvent $eventName valueToSum=$valueToSum params=$parameters")
    }

    companion object {
        @JvmStatic fun newLogger(context: Context) = AppEventsLogger()
    }
}
