package com.belrito.base.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/** The favourite heart: its animation's end frame when set, the first frame when not. */
class ShopneyFavoriteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LottieAnimationView(context, attrs) {
    @JvmOverloads
    fun setFavorite(favorite: Boolean, animate: Boolean = false) {
        if (favorite && animate) {
            playAnimation()
        } else {
            cancelAnimation()
            progress = if (favorite) 1f else 0f
        }
    }
}
