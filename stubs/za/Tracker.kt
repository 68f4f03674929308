// Stand-in for an unknown vendor's event tracker, kept under its obfuscated names: records and logs events.
package za

import android.util.Log

class b_2 {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    fun c(eventName: String, data: HashMap<String, Any?>) {
        events += eventName to HashMap(data)
        Log.d("za", "event $eventName $data")
    }
}

class a_2 private constructor() {
    @JvmField val a = b_2()

    companion object {
        private val instance = a_2()
        @JvmStatic fun a() = instance
    }
}
