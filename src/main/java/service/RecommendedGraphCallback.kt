package service

import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import detail.RecommendedProductsCallback
import network.ProductRequests

/** Hands on the recommended products, kept in Realm so their pages can open; a failure gives none. */
class RecommendedGraphCallback(request: Storefront.QueryRootQuery, private val callback: RecommendedProductsCallback) :
    GraphCall.Callback<Storefront.QueryRoot> {
    override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) =
        callback.onProducts(ProductRequests.keep(response.data().data.getJSONArray("productRecommendations")))

    override fun onFailure(error: GraphError) = callback.onProducts(emptyList())
}
