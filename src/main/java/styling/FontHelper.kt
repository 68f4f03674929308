package styling

import android.content.Context
import com.belrito.base.view.BelritoTextView
import model.FontType
import util.CommonFunctions

object FontHelper {
    /** Sets the theme's font of that type, and the letter spacing when one is given. */
    @JvmStatic
    @JvmOverloads
    fun applyFont(type: FontType, context: Context?, view: BelritoTextView?, fontContext: Context?, spacing: Float? = null) {
        view?.setFont(context, CommonFunctions.getFontByType(fontContext, type.toString()))
        spacing?.let { view?.setSpacing(it) }
    }
}
