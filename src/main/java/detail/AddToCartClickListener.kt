package detail

import android.view.View
import action.QuickAddEvent
import com.belrito.BelritoApplication
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import event.CartUpdateEvent
import org.greenrobot.eventbus.EventBus
import util.CommonFunctions

/** Add to cart: the selected variant with the amount shown; with the amount hidden, a single-variant product is a QuickAddEvent. */
class AddToCartClickListener(private val activity: Theme3ProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.hideQuantity && CommonFunctions.isSingleVariantProduct(activity.product!!)) {
            EventBus.getDefault().post(QuickAddEvent())
        } else {
            val variant = activity.commonVariant!!.selectedVariant ?: return
            BelritoApplication.instance.addToCart(variant.variantId, activity.amountText!!.text.toString().toInt())
            EventBus.getDefault().post(CartUpdateEvent())
        }
        activity.addToCartAnimation!!.visibility = View.VISIBLE
        activity.addToCartAnimation!!.playAnimation()
    }
}
