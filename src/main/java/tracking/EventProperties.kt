/*
 * Event properties whose eventId is a new random UUID, serialized as $event_id.
 */
package tracking

import com.google.gson.annotations.SerializedName
import java.util.UUID

class EventProperties {
    @SerializedName("\$event_id")
    val eventId = UUID.randomUUID().toString()
}
