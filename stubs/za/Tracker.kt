// Stand-in for an unknown vendor's event tracker: records and logs events.
package za

import android.util.Log

class TrackerClient {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    fun track(eventName: String, data: HashMap<String, Any?>) {
        events += eventName to HashMap(data)
        Log.d("za", "event $eventName $data")
    }
}

class Tracker private constructor() {
    @JvmField val client = TrackerClient()

    companion object {
        private val instance = Tracker()
        @JvmStatic fun getInstance() = instance
    }
}
