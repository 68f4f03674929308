package service

import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import productdetail.TabPagesCallback

/** Keeps the page found by handle in Realm, then counts the tab as loaded (found or not). */
class TabPageGraphCallback(private val callback: TabPagesCallback) : GraphCall.Callback<Storefront.QueryRoot> {
    override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
        response.data().data.optJSONObject("pageByHandle")?.let(PageService::storePage)
        callback.onLoaded()
    }

    override fun onFailure(error: GraphError) = callback.onLoaded()
}
