/*
 * A Storefront query definition asking for one page by its handle.
 */
package pagequery

import com.shopify.buy3.Storefront

class TabPageQuery(private val handle: String) : Storefront.QueryRootQueryDefinition {
    override fun define(query: Storefront.QueryRootQuery) {
        query.pageByHandle(handle)
    }
}
