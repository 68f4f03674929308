/*
 * Builds the product page's description and tab views only from pages already stored in Realm, and
 * fetches nothing itself. PageDescriptionCallback and TabPagesCallback call onComplete once both
 * the description pages and the tab pages are loaded. Each call adds views to the layout.
 */
package productdetail

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belrito.base.activity.BaseProductDetailActivity
import com.belrito.base.view.BelritoTextView
import io.realm.Realm
import model.FontType
import model.Product
import util.CommonFunctions
import util.RealmHelper

/** Shows the description (the product's own, then the description blocks' pages) and one tab per stored __tab page. */
class PageServicesCompletion(
    private val activity: BaseProductDetailActivity,
    private val product: Product,
    private val description: WebView,
    private val layout: ViewGroup
) {
    fun onComplete(loaded: Boolean) {
        // With no product page config the blocks are empty, so only the product's own description
        // is shown.
        val blocks = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).productPageConfig?.descriptionBlocks.orEmpty()
        val pages = blocks.mapNotNull { block ->
            RealmHelper.getPageById(when (block.type) {
                "PAGEID" -> "gid://shopify/Page/" + block.source.pageId
                "PAGEREF_METAFIELD" -> activity.resolveMetafieldPage(product, block.source.namespace, block.source.key)
                else -> null
            })
        }
        // The product description HTML is followed by each page body in block order, with no
        // separator between them.
        description.loadDataWithBaseURL(null, product.description.orEmpty() + pages.joinToString("") { it.body }, "text/html", "utf-8", null)
        layout.addView(description)
        // Only tags holding both __tab and a colon name a tab. The handle is the text after the
        // first colon, up to any later colon, so __tab:size:x gives size.
        for (tag in product.tags.filter { it.contains("__tab") && it.contains(":") }) {
            // A tab whose page is not stored gets no views.
            val page = RealmHelper.getPageByHandle(tag.split(":")[1]) ?: continue
            val title = BelritoTextView(activity)
            title.setFont(activity, CommonFunctions.getFontByType(activity, FontType.MEDIUM.toString()))
            title.text = page.title
            title.setPadding(0, CommonFunctions.dpToPx(activity, 12), 0, CommonFunctions.dpToPx(activity, 12))
            val body = TextView(activity)
            body.text = HtmlCompat.fromHtml(page.body, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Each body starts collapsed, and a tap on its title switches it between GONE and
            // VISIBLE.
            body.visibility = View.GONE
            title.setOnClickListener { body.visibility = if (body.visibility == View.GONE) View.VISIBLE else View.GONE }
            layout.addView(title)
            layout.addView(body)
        }
    }
}
