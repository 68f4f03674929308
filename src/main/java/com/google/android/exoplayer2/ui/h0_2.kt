package com.google.android.exoplayer2.ui

import android.view.View
import action.QuickAddEvent
import com.belrito.BelritoApplication
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import event.CartUpdateEvent
import org.greenrobot.eventbus.EventBus
import util.CommonFunctions

/** Add to cart: a single-variant product goes through QuickAddEvent, otherwise the selected variant with the chosen amount. */
class h0_2(private val activity: Theme3ProductDetailActivity, kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (CommonFunctions.isSingleVariantProduct(activity.product!!)) {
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
