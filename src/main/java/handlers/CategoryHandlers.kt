package handlers

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.belrito.theme3.R
import com.belrito.theme3.adapter.Theme3ItemListAdapter
import com.belrito.theme3.fragment.Theme3CategoryFragment
import model.Product
import ui.SearchHost
import utils.ListCallback

/** Adds a page to the list (the first page starts it again) and shows the header, or the empty layout. */
class CategoryListCallback(private val fragment: Theme3CategoryFragment) : ListCallback {
    private val firstPage = fragment.pageToken == null

    override fun onSuccess(products: List<Product>, nextPageToken: String?) {
        // The fragment may have been destroyed while the page loaded.
        val adapter = fragment.adapter as Theme3ItemListAdapter? ?: return
        if (firstPage) fragment.itemList = ArrayList()
        fragment.itemList!!.addAll(products)
        adapter.items = fragment.itemList
        if (fragment.sourceType == "SEARCH") fragment.searchResults = fragment.itemList
        fragment.pageToken = nextPageToken
        adapter.notifyDataSetChanged()
        done(fragment.itemList!!.isEmpty())
    }

    override fun onFailure(message: String?) = done(fragment.itemList.isNullOrEmpty())

    private fun done(empty: Boolean) {
        fragment.skeletonLoader?.hide()
        fragment.skeletonLoader = null
        fragment.progressBar?.visibility = View.GONE
        fragment.noProductLayout?.visibility = if (empty) View.VISIBLE else View.GONE
        fragment.rootLayout?.visibility = if (empty) View.GONE else View.VISIBLE
    }
}

/** The header's search button: asks for the words, then opens their search list. */
class SearchClickListener(private val fragment: Theme3CategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val words = EditText(v.context).apply { setHint(R.string.search) }
        AlertDialog.Builder(v.context).setView(words).setPositiveButton(R.string.search) { _, _ ->
            words.text.toString().trim().takeIf { it.isNotEmpty() }?.let { (fragment.activity as SearchHost).searchFor(it) }
        }.show()
    }
}
