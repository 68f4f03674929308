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

    class ScreenHit {
        var title: String? = null

        fun setName(name: String?) {
            title = name
        }
    }

    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    val facebookLogger: AppEventsLogger = AppEventsLogger.newLogger(context)

    /** The Adjust event tokens by event name; null while the Adjust integration is off. */
    val adjustEventTokens: Map<String, String>? = Integration.getConfigValue("adjust", "eventTokens")
        ?.takeIf { Integration.isAdjustActive() }
        ?.let { config -> JSONObject(config).let { json -> json.keys().asSequence().associateWith { json.getString(it) } } }

    val screen: ScreenHit
        get() = ScreenHit()

    fun logScreen(name: String) {
        if (Integration.isGoogleAnalyticsActive()) {
            firebaseAnalytics.logEvent("screen_view", Bundle().apply { putString("screen_name", name) })
        }
    }

    fun sendScreen(screen: ScreenHit) = trackScreen(screen.title, null)

    fun trackScreen(name: String?, properties: Map<String, String?>?) {
        if (AnalyticsConfig.isEnabled()) {
            AnalyticsClient.getInstance().logEvent("screen_view", (properties ?: emptyMap()) + ("screen" to name))
        }
    }

    fun logCategory(categoryId: String?) {
        if (Integration.isGoogleAnalyticsActive()) {
            firebaseAnalytics.logEvent("select_content", Bundle().apply {
                putString("content_type", "category")
                putString("item_id", categoryId)
            })
        }
    }

    fun logCategoryView(categoryId: String?) {
        if (Integration.isGoogleAnalyticsActive()) {
            firebaseAnalytics.logEvent("view_item_list", Bundle().apply { putString("item_list_id", categoryId) })
        }
    }

    fun sendCategoryView(categoryId: String?) {
        if (AnalyticsConfig.isEnabled()) {
            AnalyticsClient.getInstance().logEvent("category_view", mapOf("categoryId" to categoryId))
        }
    }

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
            return instance?.takeIf { it.context === application } ?: AnalyticsManager(application).also { instance = it }
        }
    }
}
