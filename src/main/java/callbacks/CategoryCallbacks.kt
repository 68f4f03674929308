package callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belrito.theme3.fragment.Theme3CategoryFragment
import models.SortOption
import suggestions.SearchSuggestionEvent
import ui.SearchHost
import utils.QuickSortListener
import utils.SortSelectListener

/** A quick sort chip's pick becomes the list's sort and reloads it. */
class CategoryQuickSortListener(val fragment: Theme3CategoryFragment) : QuickSortListener {
    override fun onQuickSort(sortKey: SortOption) {
        fragment.sortKey = sortKey
        fragment.sortListAdapter?.selected = sortKey
        fragment.sortListAdapter?.notifyDataSetChanged()
        onSortChanged(true)
    }

    /** The sort changed; reload loads the list again in the new order (a pick from the sort list reloads it itself). */
    fun onSortChanged(reload: Boolean) {
        if (reload) fragment.resetAdapter()
    }
}

/** At the end of the list, asks for the next page unless one is loading or none is left. */
class CategoryScrollListener(private val fragment: Theme3CategoryFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.canScrollVertically(1) || fragment.pageToken == null || fragment.progressBar?.visibility == View.VISIBLE) return
        fragment.pageNumber++
        when {
            fragment.sourceType == "SEARCH" -> fragment.loadSearchResults()
            fragment.isFilterMode() -> fragment.loadFilteredProducts(fragment.progressBar, false, fragment.sortKey, fragment.quickSortListener)
            fragment.categoryId.isNullOrEmpty() -> fragment.loadProductList()
            else -> fragment.loadCategoryProducts()
        }
    }
}

/** A pick from the sort list opened by a SortListEvent: reload in that order, close the list. */
class CategorySortListener(private val fragment: Theme3CategoryFragment) : SortSelectListener {
    override fun onSortSelected(sortKey: SortOption) {
        fragment.sortKey = sortKey
        fragment.resetAdapter()
        fragment.hideSortViews()
    }
}

/** Searches for the suggested text. */
class SuggestionClickListener(private val event: SearchSuggestionEvent) : View.OnClickListener {
    override fun onClick(v: View) = (v.context as SearchHost).searchFor(event.query)
}
