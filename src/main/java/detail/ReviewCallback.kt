/*
 * Receives a product's reviews and updates the rating-row views it was given.
 */
package detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import io.swagger.client.model.ReviewDTO
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/** Shows the average rating and "(count)" once the product has reviews. */
class ReviewCallback(activity: Activity, private val layout: View, private val count: TextView, private val ratingBar: MaterialRatingBar) {
    fun onReviews(reviews: List<ReviewDTO>) {
        // An empty list changes nothing, so the row keeps whatever visibility it had; ratings of
        // 4, 5 and 3 average to 4.0 on the bar.
        if (reviews.isNotEmpty()) {
            ratingBar.rating = reviews.map { it.rating }.average().toFloat()
            count.text = "(${reviews.size})"
            layout.visibility = View.VISIBLE
        }
    }
}
