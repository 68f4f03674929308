/*
 * Builds analytics events as a name plus a key-value map and sends them through AnalyticsClient.
 * buildEvent places the action under the "action" key ahead of the caller's pairs.
 */
package helpers

import android.content.Context
import analytics.AnalyticsClient

object EventHelpers {
    /** Pairs the arguments up as keys and values. */
    @JvmStatic
    fun createParams(vararg keysAndValues: String?): HashMap<String, String?> {
        val parameters = HashMap<String, String?>()
        // A trailing key without a value is dropped, so ("a","1","b") gives {a=1}; a null key
        // throws.
        for (i in 0 until keysAndValues.size - 1 step 2) {
            parameters[keysAndValues[i]!!] = keysAndValues[i + 1]
        }
        return parameters
    }

    @JvmStatic
    fun buildEvent(name: String, action: String, vararg keysAndValues: String?) =
        Event(name, createParams("action", action, *keysAndValues))

    class Event(private val name: String, private val parameters: HashMap<String, String?>) {
        fun addParameter(key: String, value: String?) {
            parameters[key] = value
        }

        fun send(context: Context) = AnalyticsClient.getInstance().logEvent(name, parameters)
    }
}
