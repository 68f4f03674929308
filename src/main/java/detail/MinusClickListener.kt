/*
 * Lowers the quantity text by one but never below 1; text that is not an integer makes toInt throw
 * NumberFormatException.
 */
package detail

import android.view.View
import com.belrito.theme3.activity.Theme3ProductDetailActivity

/** Lowers the amount, not below 1. */
class MinusClickListener(private val activity: Theme3ProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val amount = activity.amountText!!
        amount.text = maxOf(1, amount.text.toString().toInt() - 1).toString()
    }
}
