package utils

import model.Product
import models.SortOption

interface ListCallback {
    /** One page of products; nextPageToken is null after the last page. */
    fun onSuccess(products: List<Product>, nextPageToken: String?)

    fun onFailure(message: String?)
}

interface QuickSortListener {
    fun onQuickSort(sortKey: SortOption)
}

interface SortSelectListener {
    fun onSortSelected(sortKey: SortOption)
}
