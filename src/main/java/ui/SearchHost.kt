package ui

import models.SortOption
import utils.ListCallback

/** The screen that runs searches for its product list. */
interface SearchHost {
    fun search(pageNumber: Int, pageToken: String?, sortKey: SortOption?, callback: ListCallback)

    /** Shows the search list for query. */
    fun searchFor(query: String)
}
