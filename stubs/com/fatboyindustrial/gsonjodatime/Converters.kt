// Stand-in for gson-jodatime: DateTime to and from ISO-8601 strings.
package com.fatboyindustrial.gsonjodatime

import com.google.gson.*
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Type

/**
 * This stub has only the DateTime type and lacks gson-jodatime's register methods.
 */
object Converters {
    @JvmField val DATE_TIME_TYPE: Type = DateTime::class.java
}

class DateTimeConverter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(ISODateTimeFormat.dateTime().print(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime? =
        json.asString.takeIf { it.isNotEmpty() }?.let { ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(it) }
}
