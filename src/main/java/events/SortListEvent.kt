package events

/** Opens or closes the sort list; filterData holds the options (a JSON array) for the FILTER source. */
class SortListEvent(val source: String?, val filterData: String? = null)
