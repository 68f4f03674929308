package util

import com.belrito.BelritoApplication
import java.time.Instant
import java.util.UUID

object CommonUtils {
    /** An id made once per install and kept in the preferences. */
    @JvmStatic
    fun getUniqueId(): String {
        val preferences = BelritoApplication.instance.preferences
        return preferences.getString("uniqueId", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("uniqueId", it).apply() }
    }

    /** Now lies within the ISO-8601 dates; a missing date leaves that side open. */
    @JvmStatic
    fun isShowcaseActive(startDate: String?, endDate: String?): Boolean {
        val now = Instant.now()
        return (startDate.isNullOrEmpty() || !now.isBefore(Instant.parse(startDate))) &&
            (endDate.isNullOrEmpty() || now.isBefore(Instant.parse(endDate)))
    }
}
