/*
 * Fetches pages from the Storefront and stores each answered page in Realm, so later code reads
 * them locally. storePage is shared by fetchPages and by the handle lookups for tab pages. The
 * callback is told on success and on failure alike, so the code waiting for it moves on either
 * way.
 */
package service

import com.belrito.BelritoApplication
import com.google.gson.Gson
import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import io.realm.Realm
import model.Page
import org.json.JSONObject
import productdetail.PageDescriptionCallback
import util.CommonFunctions

object PageService {
    /** Fetches the pages by id and keeps them in Realm; the callback runs when the answer, or a failure, arrives. */
    @JvmStatic
    fun fetchPages(ids: List<String>, callback: PageDescriptionCallback) {
        // Asks for all the ids in one nodes query.
        val query = Storefront.query(CommonFunctions.getStorefrontContext()) { it.nodes(ids.map(::ID)) }
        BelritoApplication.instance.getGraphClient().queryGraph(query).enqueue(object : GraphCall.Callback<Storefront.QueryRoot> {
            override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
                val nodes = response.data().data.getJSONArray("nodes")
                for (i in 0 until nodes.length()) {
                    storePage(nodes.getJSONObject(i))
                }
                // Completion comes after every answered page is stored, so PageServicesCompletion
                // can find them in Realm.
                callback.onComplete()
            }

            // A failure completes with no pages stored, and the description then shows only what
            // Realm already holds.
            override fun onFailure(error: GraphError) = callback.onComplete()
        })
    }

    @JvmStatic
    fun storePage(page: JSONObject) {
        // The page is parsed from its JSON text into a Page and written in its own transaction,
        // replacing any stored page with the same primary key.
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(Gson().fromJson(page.toString(), Page::class.java)) }
    }
}
