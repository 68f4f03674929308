/*
 * Appends the received recommendations to the activity's list and refreshes the related adapter.
 * It shows the empty view only when this particular batch was empty.
 */
package detail

import android.view.View
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import model.Product

class RecommendedProductsCallback(private val activity: Theme3ProductDetailActivity) {
    fun onProducts(products: List<Product>) {
        activity.recommendedProducts.addAll(products)
        activity.relatedAdapter!!.notifyDataSetChanged()
        activity.noRecommendedView!!.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
    }
}
