/*
 * Adds one to the quantity text with no upper bound; text that is not an integer makes toInt
 * throw.
 */
package detail

import android.view.View
import com.belrito.theme3.activity.Theme3ProductDetailActivity

class PlusClickListener(private val activity: Theme3ProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val amount = activity.amountText!!
        amount.text = (amount.text.toString().toInt() + 1).toString()
    }
}
