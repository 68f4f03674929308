package util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Hides the add-to-cart animation when it ends. */
class AddToCartAnimationListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
