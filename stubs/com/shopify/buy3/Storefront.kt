// Stand-in for the Shopify Storefront API's query types: a query lists the root fields it asks for.
package com.shopify.buy3

import com.shopify.graphql.support.ID
import org.json.JSONObject

object Storefront {
    class InContext(country: String?)

    fun interface QueryRootQueryDefinition {
        fun define(query: QueryRootQuery)
    }

    class QueryRootQuery internal constructor(context: InContext?) {
        internal val fields = LinkedHashMap<String, Map<String, Any?>>()

        /** sortKey: PRICE, CREATED_AT, or catalogue order; after: the cursor of the last edge seen. */
        fun products(first: Int, after: String?, sortKey: String?, reverse: Boolean, query: String?) = apply {
            fields["products"] = mapOf("first" to first, "after" to after, "sortKey" to sortKey, "reverse" to reverse, "query" to query)
        }

        fun collection(id: ID, first: Int, after: String?, sortKey: String?, reverse: Boolean) = apply {
            fields["collection"] = mapOf("id" to id, "first" to first, "after" to after, "sortKey" to sortKey, "reverse" to reverse)
        }

        fun pageByHandle(handle: String) = apply { fields["pageByHandle"] = mapOf("handle" to handle) }

        fun nodes(ids: List<ID>) = apply { fields["nodes"] = mapOf("ids" to ids) }

        fun productRecommendations(productId: ID) = apply { fields["productRecommendations"] = mapOf("productId" to productId) }
    }

    /** The answer: each asked root field by name, shaped as the API's JSON. */
    class QueryRoot(val data: JSONObject)

    @JvmStatic
    fun query(context: InContext?, definition: QueryRootQueryDefinition) = QueryRootQuery(context).also { definition.define(it) }
}
