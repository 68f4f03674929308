/*
 * Sets the given ImageView's icon to Android's built-in email dialog drawable.
 */
package com.belrito.base.view

import android.content.Context
import android.widget.ImageView

object ShopneyChatButton {
    /** The feedback button's icon. */
    @JvmStatic
    fun setImageDrawableByType(context: Context, view: ImageView) {
        view.setImageResource(android.R.drawable.ic_dialog_email)
    }
}
