// Stand-in for the Shopify Storefront client: answers each query from a catalogue JSON file, no network.
package com.shopify.buy3

import android.os.Handler
import android.os.Looper
import com.shopify.graphql.support.ID
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class GraphResponse<T>(private val data: T) {
    fun data() = data
}

class GraphError(message: String) : Exception(message)

interface GraphCall<T> {
    fun enqueue(callback: Callback<T>): GraphCall<T>

    interface Callback<T> {
        fun onResponse(response: GraphResponse<T>)

        fun onFailure(error: GraphError)
    }
}

interface QueryGraphCall : GraphCall<Storefront.QueryRoot>

/** catalog: a file holding "products", "collections" (each with "productIds") and "pages". */
class GraphClient(private val catalog: File) {
    fun queryGraph(query: Storefront.QueryRootQuery): QueryGraphCall = object : QueryGraphCall {
        override fun enqueue(callback: GraphCall.Callback<Storefront.QueryRoot>) = apply {
            val result = try {
                Result.success(answer(query, JSONObject(catalog.readText())))
            } catch (e: Exception) {
                Result.failure(e)
            }
            Handler(Looper.getMainLooper()).post {
                result.fold({ callback.onResponse(GraphResponse(it)) }, { callback.onFailure(GraphError(it.toString())) })
            }
        }
    }

    /**
     * Answers from the catalogue file, not the shop's servers.
     */
    private fun answer(query: Storefront.QueryRootQuery, catalog: JSONObject): Storefront.QueryRoot {
        val products = catalog.getJSONArray("products").list()
        val pages = catalog.optJSONArray("pages").list()
        val collections = catalog.optJSONArray("collections").list()
        val data = JSONObject()
        for ((field, args) in query.fields) {
            data.put(field, when (field) {
                "products" -> connection(products.filter { matches(it, args["query"] as String?) }, args)
                "collection" -> collections.firstOrNull { it.getString("id") == args["id"].toString() }?.let { collection ->
                    val ids = collection.getJSONArray("productIds").strings()
                    JSONObject(collection.toString()).put("products", connection(products.filter { it.getString("shopifyId") in ids }, args))
                }
                "pageByHandle" -> pages.firstOrNull { it.getString("handle") == args["handle"] }
                "nodes" -> JSONArray((pages + products).filter { ID(it.optString("id", it.optString("shopifyId"))) in args["ids"] as List<*> })
                else -> {
                    // productRecommendations gives every other product sharing a collection,
                    // unlike Shopify's own recommendation engine.
                    val id = args["productId"].toString()
                    val related = collections.map { it.getJSONArray("productIds").strings() }.filter { id in it }.flatten()
                    JSONArray(products.filter { it.getString("shopifyId").let { p -> p != id && p in related } })
                }
            } ?: JSONObject.NULL)
        }
        return Storefront.QueryRoot(data)
    }

    /**
     * Any case-insensitive substring of title, vendor, productType or tags matches here; the
     * Storefront API parses its own search syntax instead.
     */
    private fun matches(product: JSONObject, query: String?) = query == null ||
        listOf("title", "vendor", "productType", "tags").any { product.optString(it).contains(query, ignoreCase = true) }

    /** One page of edges after the cursor, in the asked order, with pageInfo.hasNextPage. */
    private fun connection(items: List<JSONObject>, args: Map<String, Any?>): JSONObject {
        val sorted = when (args["sortKey"]) {
            "PRICE" -> items.sortedBy { it.optDouble("price") }
            "CREATED_AT" -> items.sortedBy { it.optString("createdAt") }
            else -> items
        }.let { if (args["reverse"] == true) it.reversed() else it }
        // Cursors here are list indexes, e.g. after "4" starts at 5; the real API's cursors are
        // opaque strings.
        val start = (args["after"] as String?)?.toInt()?.plus(1) ?: 0
        val end = minOf(sorted.size, start + args["first"] as Int)
        val edges = JSONArray()
        for (i in start until end) edges.put(JSONObject().put("cursor", i.toString()).put("node", sorted[i]))
        return JSONObject().put("edges", edges).put("pageInfo", JSONObject().put("hasNextPage", end < sorted.size))
    }

    private fun JSONArray.strings() = List(length()) { getString(it) }

    private fun JSONArray?.list() = if (this == null) emptyList() else List(length()) { getJSONObject(it) }
}
