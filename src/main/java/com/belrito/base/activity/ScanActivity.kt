/*
 * Hosts a single full-screen fragment chosen from a bundle of link-style parameters: a showcase
 * page when the bundle names a stored showcase, otherwise the product list. The bundle comes from
 * the launch extras, a push's click URL or a search. It is copied back into the intent, so the
 * fragment and search read the same values, including after recreation. Search runs through
 * ProductRequests, and an empty first page triggers a title suggestion posted on the event bus.
 */
package com.belrito.base.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belrito.base.R
import com.belrito.base.fragment.CommonShowcaseFragment
import com.belrito.base.fragment.GroupShowcaseFragment
import com.belrito.theme3.fragment.Theme3CategoryFragment
import events.RefreshEvent
import events.SortListEvent
import io.realm.Realm
import model.Product
import models.SortOption
import network.ProductRequests
import org.greenrobot.eventbus.EventBus
import suggestions.SearchSuggestionEvent
import ui.SearchHost
import util.RealmQueries
import utils.ListCallback

/** The main screen: one fragment, chosen from the extras. */
class ScanActivity : BelritoBaseActivity(), SearchHost {
    /**
     * Created on first use in hold, which adds it over the content at the top end; a tap asks for
     * the sort list of the search results.
     */
    private val sortButton by lazy {
        TextView(this).apply {
            setText(R.string.sort)
            setPadding(48, 32, 48, 32)
            elevation = 20f
            setOnClickListener { EventBus.getDefault().post(SortListEvent("SEARCH")) }
            addContentView(this, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // After recreation, the restored fragment stays. Only its arguments are copied back to
            // the intent, and the sort button visibility is reset.
            supportFragmentManager.findFragmentById(android.R.id.content)?.arguments?.let { hold(it) }
        } else if (!follow(intent)) {
            show(intent.extras ?: Bundle())
        }
    }

    /** Opens a push's click URL as a link opens: a product through the link entry, over this screen; other parameters here (true). */
    private fun follow(intent: Intent): Boolean {
        // The elvis return leaves early when there is no clickUrl extra.
        val link = Uri.parse(intent.getStringExtra("clickUrl") ?: return false)
        if (link.getQueryParameter("productId") != null) {
            // The link goes to BranchActivity as data, and returning false makes onCreate still
            // fill this screen beneath it.
            startActivity(Intent(this, BranchActivity::class.java).setData(link))
            return false
        }
        // Every query parameter becomes a string argument; for example, showcaseId=7&x=1 gives the
        // arguments showcaseId and x.
        show(Bundle().apply { link.queryParameterNames.forEach { putString(it, link.getQueryParameter(it)) } })
        return true
    }

    /** A stored showcaseId: its group showcase, or its own page without group items; otherwise the product list "from" names (all products by default), searching "query". */
    fun show(arguments: Bundle) {
        // Only a showcase found in the default Realm counts, so an unknown id falls back to the
        // product list.
        val showcase = arguments.getString("showcaseId")?.let { RealmQueries.getShowcaseById(Realm.getDefaultInstance(), it) }
        val fragment = when {
            showcase == null -> {
                // A missing from value becomes ALL_PRODUCT and is written back, so both the
                // fragment and hold see it.
                arguments.putString("from", arguments.getString("from", "ALL_PRODUCT"))
                Theme3CategoryFragment()
            }
            showcase.groupItems.isNullOrEmpty() -> CommonShowcaseFragment()
            else -> GroupShowcaseFragment()
        }
        fragment.arguments = arguments
        hold(arguments)
        // replace swaps out any earlier fragment, so a new search or link replaces the screen
        // instead of stacking on it.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    /** Keeps the shown fragment's arguments as the intent's extras (a search reads its query there); a search gets its Sort button. */
    private fun hold(arguments: Bundle) {
        // Works on a copy of the current intent, so its action and data stay while the extras
        // become exactly these arguments.
        intent = Intent(intent).replaceExtras(arguments)
        sortButton.visibility = if (arguments.getString("from") == "SEARCH") View.VISIBLE else View.GONE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A click URL is followed without replacing the current intent. Any other new intent
        // becomes current, and a RefreshEvent is posted.
        if (intent.hasExtra("clickUrl")) {
            follow(intent)
            return
        }
        setIntent(intent)
        EventBus.getDefault().post(RefreshEvent())
    }

    override fun search(pageNumber: Int, pageToken: String?, sortKey: SortOption?, callback: ListCallback) {
        // The query comes from the extras set by hold, so it matches the fragment on screen; when
        // absent it is empty.
        val query = intent.getStringExtra("query").orEmpty()
        // Delegation forwards onFailure unchanged; only onSuccess is wrapped.
        ProductRequests.loadProducts(this, pageToken, sortKey, object : ListCallback by callback {
            override fun onSuccess(products: List<Product>, nextPageToken: String?) {
                callback.onSuccess(products, nextPageToken)
                // Only an empty first page, one with no page token, asks for a suggestion; an
                // empty later page does not.
                if (products.isEmpty() && pageToken == null) suggest(query)
            }
        }, query)
    }

    override fun searchFor(query: String) = show(Bundle().apply {
        putString("from", "SEARCH")
        putString("query", query)
    })

    /** Suggests the catalogue title nearest the query (fewest letter edits, among the first page of all products). */
    private fun suggest(query: String) = ProductRequests.loadProducts(this, null, null, object : ListCallback {
        // With no products, minByOrNull gives null and the query itself is suggested, as on
        // failure.
        override fun onSuccess(products: List<Product>, nextPageToken: String?) = EventBus.getDefault()
            .post(SearchSuggestionEvent(products.minByOrNull { distance(it.title.lowercase(), query.lowercase()) }?.title ?: query))

        override fun onFailure(message: String?) = EventBus.getDefault().post(SearchSuggestionEvent(query))
    }, null)

    /**
     * Edit distance kept in two rows: row holds the cost from the first i letters of a to each
     * prefix of b. For example, kitten to sitting gives 3.
     */
    private fun distance(a: String, b: String): Int {
        var row = IntArray(b.length + 1) { it }
        for (i in a.indices) {
            val next = IntArray(b.length + 1).also { it[0] = i + 1 }
            // Takes the cheapest of a deletion, an insertion or a substitution, where a
            // substitution costs 0 when the letters are equal.
            for (j in b.indices) next[j + 1] = minOf(row[j + 1] + 1, next[j] + 1, row[j] + if (a[i] == b[j]) 0 else 1)
            row = next
        }
        return row[b.length]
    }
}
