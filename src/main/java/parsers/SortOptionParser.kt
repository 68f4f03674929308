package parsers

import com.google.gson.Gson
import models.SortOption

object SortOptionParser {
    /** A JSON array of {title, sortKey, reverse}. */
    fun parse(json: String?): List<SortOption>? = Gson().fromJson(json, Array<SortOption>::class.java)?.toList()
}
