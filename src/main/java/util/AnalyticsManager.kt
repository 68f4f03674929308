/*
 * Routes screen and category events to two sinks. logFirebase sends to Firebase only while the
 * Google Analytics integration is active, and logClient sends to AnalyticsClient only while
 * AnalyticsConfig is enabled. One manager is cached in the companion and rebuilt when the
 * application object differs from the context it was made with.
 */
package util

import android.content.Context
import android.os.Bundle
import analytics.AnalyticsClient
import com.belrito.BelritoApplication
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import config.AnalyticsConfig
import model.Integration
import org.json.JSONObject

/** Screen and category analytics, and the analytics SDK handles the screens share. */
class AnalyticsManager private constructor(private val context: Context) {
    enum class Screen { PRODUCT_LIST, FAVORITES_LIST, RECENTLY_LIST, PRODUCT_DETAIL }

    /**
     * Holds only a title, which sendScreen passes on to trackScreen.
     */
    class ScreenHit {
        var title: String? = null

        fun setName(name: String?) {
            title = name
        }
    }

    /**
     * Both SDK handles are created once per manager, from the context it was built with.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    val facebookLogger: AppEventsLogger = AppEventsLogger.newLogger(context)

    /** The Adjust event tokens by event name; null while the Adjust integration is off. */
    val adjustEventTokens: Map<String, String>? = Integration.getConfigValue("adjust", "eventTokens")
        ?.takeIf { Integration.isAdjustActive() }
        ?.let { config -> JSONObject(config).let { json -> json.keys().asSequence().associateWith { json.getString(it) } } }

    /**
     * Each read returns a new, empty ScreenHit, and nothing set on it is kept by the manager.
     */
    val screen: ScreenHit
        get() = ScreenHit()

    fun logScreen(name: String) = logFirebase("screen_view", "screen_name", name)

    fun sendScreen(screen: ScreenHit) = trackScreen(screen.title, null)

    /**
     * The screen entry is added last, so it overrides any screen key in properties; for example,
     * {a: 1} with name Home sends {a: 1, screen: Home}.
     */
    fun trackScreen(name: String?, properties: Map<String, String?>?) = logClient("screen_view", (properties ?: emptyMap()) + ("screen" to name))

    fun logCategory(categoryId: String?) = logFirebase("select_content", "item_id", categoryId, "content_type", "category")

    fun logCategoryView(categoryId: String?) = logFirebase("view_item_list", "item_list_id", categoryId)

    fun sendCategoryView(categoryId: String?) = logClient("category_view", mapOf("categoryId" to categoryId))

    private fun logClient(event: String, parameters: Map<String, String?>) {
        if (AnalyticsConfig.isEnabled()) AnalyticsClient.getInstance().logEvent(event, parameters)
    }

    private fun logFirebase(event: String, vararg keysAndValues: String?) {
        if (Integration.isGoogleAnalyticsActive()) {
            // The arguments alternate key and value, and chunked(2) pairs them, so (item_id, 7,
            // content_type, category) puts two strings in the Bundle.
            firebaseAnalytics.logEvent(event, Bundle().apply { keysAndValues.toList().chunked(2) { putString(it[0], it[1]) } })
        }
    }

    /**
     * Builds a Firebase item Bundle without checking whether any analytics integration is active.
     */
    fun createItemBundle(id: String?, name: String?, quantity: Int, price: Double) = Bundle().apply {
        putString("item_id", id)
        putString("item_name", name)
        putInt("quantity", quantity)
        putDouble("price", price)
    }

    companion object {
        private var instance: AnalyticsManager? = null

        /** One manager per application start. */
        @JvmStatic
        fun getInstance(): AnalyticsManager {
            val application = BelritoApplication.instance
            // The cached manager is reused only while its context is the same object as the
            // current application. Otherwise a new manager is built and cached.
            return instance?.takeIf { it.context === application } ?: AnalyticsManager(application).also { instance = it }
        }
    }
}
