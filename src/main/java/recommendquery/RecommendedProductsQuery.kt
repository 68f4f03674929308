/*
 * A Storefront query definition asking for the recommended products of one product, given by
 * global id.
 */
package recommendquery

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class RecommendedProductsQuery(private val productId: ID) : Storefront.QueryRootQueryDefinition {
    override fun define(query: Storefront.QueryRootQuery) {
        query.productRecommendations(productId)
    }
}
