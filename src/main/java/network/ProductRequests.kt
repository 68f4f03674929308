/*
 * Builds Storefront queries for the product list, a collection's products, or single products by
 * id, and sends each through load. load takes the product nodes out of the raw JSON answer and
 * hands them to keep. It then gives the callback the products together with the next page's
 * cursor, or null on the last page. keep is public and is also used for recommended products.
 */
package network

import android.app.Activity
import com.belrito.BelritoApplication
import com.google.gson.Gson
import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import io.realm.Realm
import model.Product
import models.SortOption
import org.json.JSONArray
import org.json.JSONObject
import util.CommonFunctions
import util.RealmHelper
import utils.ListCallback

/** Product pages from the Storefront; each product is kept in Realm (with its favourite mark) for the product page. */
object ProductRequests {
    /**
     * Page size of the general product list only, because loadCategoryProducts takes its own
     * pageSize.
     */
    const val PAGE_SIZE = 10

    /** query: a search text, or null for all products. */
    fun loadProducts(activity: Activity?, pageToken: String?, sortKey: SortOption?, callback: ListCallback, query: String?) =
        load("products", callback) { it.products(PAGE_SIZE, pageToken, sortKey?.sortKey, sortKey?.isReverse == true, query) }

    /**
     * categoryId must be non-null, because the !! inside the query definition throws when the
     * query is defined.
     */
    fun loadCategoryProducts(activity: Activity?, pageToken: String?, categoryId: String?, callback: ListCallback, sortKey: SortOption?, query: String?, pageSize: Int) =
        load("collection", callback) { it.collection(ID(categoryId!!), pageSize, pageToken, sortKey?.sortKey, sortKey?.isReverse == true) }

    /**
     * Asks for one node by global id, and the answer's nodes array goes straight to keep.
     */
    fun loadProduct(productId: String, callback: ListCallback) = load("nodes", callback) { it.nodes(listOf(ID(productId))) }

    /**
     * field names the root field to read from the answer: products, collection or nodes.
     */
    private fun load(field: String, callback: ListCallback, definition: Storefront.QueryRootQueryDefinition) {
        // The Storefront context adds the device's country to the query.
        val query = Storefront.query(CommonFunctions.getStorefrontContext(), definition)
        // The request runs asynchronously, and the callback runs once the answer or an error
        // arrives.
        BelritoApplication.instance.graphClient.queryGraph(query).enqueue(object : GraphCall.Callback<Storefront.QueryRoot> {
            override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
                // An unknown collection answers null: no products. Nodes come as a plain list.
                val answer = response.data().data.opt(field)
                // A collection answer holds its connection one level down, under products. A nodes
                // answer is an array, so connection stays null for it.
                val connection = (answer as? JSONObject)?.let { if (field == "collection") it.getJSONObject("products") else it }
                val edges = connection?.getJSONArray("edges")
                // Either the nodes array as given, or each edge's node collected in order. With no
                // edges the array is empty.
                val nodes = (answer as? JSONArray) ?: JSONArray().apply { for (i in 0 until (edges?.length() ?: 0)) put(edges!!.getJSONObject(i).get("node")) }
                val products = keep(nodes)
                // A missing pageInfo and a false hasNextPage both mean there is no next page.
                val hasNext = connection?.getJSONObject("pageInfo")?.getBoolean("hasNextPage") == true
                // The next page token is the last edge's cursor; for example, with 10 edges it is
                // the cursor of edge index 9.
                callback.onSuccess(products, if (hasNext) edges!!.getJSONObject(edges.length() - 1).getString("cursor") else null)
            }

            // Only the error's message reaches the callback.
            override fun onFailure(error: GraphError) = callback.onFailure(error.message)
        })
    }

    /** Maps the catalogue's product nodes and keeps them in Realm, with the favourite marks already stored. */
    fun keep(nodes: JSONArray): List<Product> {
        // Each node is turned back into text and parsed by Gson into a Product.
        val products = List(nodes.length()) { Gson().fromJson(nodes.getString(it), Product::class.java) }
        Realm.getDefaultInstance().executeTransaction { realm ->
            products.forEach { product ->
                RealmHelper.getProductById(realm, product.shopifyId)?.let { product.isFavorite = it.isFavorite }
                // The favourite mark exists only locally, so the line above copies it from the
                // stored product before insertOrUpdate replaces that row. A product not stored
                // before keeps Gson's default, and all products are written in one transaction.
                realm.insertOrUpdate(product)
            }
        }
        return products
    }
}
