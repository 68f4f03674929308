package analytics

import android.os.Bundle
import com.belrito.BelritoApplication
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's analytics events, handed to the analytics SDK as a bundle of text parameters. */
class AnalyticsClient private constructor() {
    fun logEvent(name: String, parameters: Map<String, String?>) {
        val bundle = Bundle()
        parameters.forEach { (key, value) -> bundle.putString(key, value) }
        FirebaseAnalytics.getInstance(BelritoApplication.instance).logEvent(name, bundle)
    }

    companion object {
        private val instance = AnalyticsClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
