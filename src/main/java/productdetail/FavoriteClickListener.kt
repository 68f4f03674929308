/*
 * Flips the mark inside a Realm write, then updates the heart view, then posts an ItemUpdateEvent
 * for any subscribers.
 */
package productdetail

import android.view.View
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import updates.ItemUpdateEvent

/** Toggles the product's stored favourite flag, animating the heart when it is set. */
class FavoriteClickListener(private val activity: Theme3ProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The activity must already hold a product, or the !! throws.
        val product = activity.product!!
        Realm.getDefaultInstance().executeTransaction {
            product.isFavorite = !product.isFavorite
            it.insertOrUpdate(product)
        }
        // Passes true to animate, and the view's setFavorite uses it only when the mark is set.
        activity.favoriteView!!.setFavorite(product.isFavorite, true)
        EventBus.getDefault().post(ItemUpdateEvent())
    }
}
