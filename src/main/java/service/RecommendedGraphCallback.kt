package service

import com.google.gson.Gson
import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import detail.RecommendedProductsCallback
import io.realm.Realm
import model.Product
import util.RealmHelper

/** Hands on the recommended products, keeping the new ones in Realm so their pages can open; a failure gives none. */
class RecommendedGraphCallback(request: Storefront.QueryRootQuery, private val callback: RecommendedProductsCallback) :
    GraphCall.Callback<Storefront.QueryRoot> {
    override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
        val nodes = response.data().data.getJSONArray("productRecommendations")
        val realm = Realm.getDefaultInstance()
        callback.onProducts(List(nodes.length()) {
            val product = Gson().fromJson(nodes.getJSONObject(it).toString(), Product::class.java)
            RealmHelper.getProductById(realm, product.shopifyId) ?: product.also { realm.executeTransaction { r -> r.insertOrUpdate(product) } }
        })
    }

    override fun onFailure(error: GraphError) = callback.onProducts(emptyList())
}
