/*
 * Shared helpers for pixel sizes, fonts, theme colours, countdown lookup, numeric ids and the
 * Storefront context. The three theme colour getters read the stored theme config on each call and
 * use a fixed default only when a colour is unset.
 */
package util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import com.belrito.BelritoApplication
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import io.realm.Realm
import model.Countdown
import model.Product

object CommonFunctions {
    /**
     * Rounds to the nearest pixel; for example, 12 dp at density 2.75 gives 33.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = Math.round(dp * context.resources.displayMetrics.density)

    @JvmStatic
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    /**
     * Only the MEDIUM type maps to the medium sans-serif face, and every other type gives the
     * default typeface.
     */
    @JvmStatic
    fun getFontByType(context: Context?, type: String): Typeface =
        if (type == "MEDIUM") Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT

    /**
     * Kotlin's uppercase uses locale-invariant rules, so the result does not change with the
     * device language.
     */
    @JvmStatic
    fun formatTitle(title: String) = title.uppercase()

    /**
     * A null colour uses the default, but a set colour text that Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    @JvmStatic
    fun getThemeColor() = Color.parseColor(RealmHelper.getThemeConfig(Realm.getDefaultInstance()).themeColor ?: "#1E63B5")

    @JvmStatic
    fun getButtonColor() = Color.parseColor(RealmHelper.getThemeConfig(Realm.getDefaultInstance()).buttonColor ?: "#1E63B5")

    @JvmStatic
    fun getButtonTextColor() = Color.parseColor(RealmHelper.getThemeConfig(Realm.getDefaultInstance()).buttonTextColor ?: "#FFFFFF")

    @JvmStatic
    fun setButtonBackground(view: View, color: Int) = view.setBackgroundColor(color)

    @JvmStatic
    fun tintBackground(view: View?, color: Int) {
        view?.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * True when any countdown held by the application matches, and a null categoryId matches
     * countdowns whose categoryId is null.
     */
    @JvmStatic
    fun hasCountdown(categoryId: String?) = BelritoApplication.instance.countdowns.any { it.categoryId == categoryId }

    /**
     * first throws NoSuchElementException when nothing matches, so the caller must know a match
     * exists in the list it passes.
     */
    @JvmStatic
    fun findCountdown(countdowns: List<Countdown>, categoryId: String?) = countdowns.first { it.categoryId == categoryId }

    /** The number after the last slash of a global id, e.g. 42 for gid://shopify/Product/42. */
    @JvmStatic
    fun getNumericId(id: ID) = id.toString().substringAfterLast('/').toLong()

    /** One variant whose only option is the default title: nothing to choose. */
    @JvmStatic
    fun isSingleVariantProduct(product: Product) = product.variants.size == 1 &&
        product.variants[0].selectedOptions.all { it.value == "Default Title" }

    /**
     * Uses the country of the first configured locale, so results follow the device's region
     * setting.
     */
    @JvmStatic
    fun getStorefrontContext() = Storefront.InContext(BelritoApplication.instance.resources.configuration.locales[0].country)
}
