/*
 * Tests the product page against the catalogue file. open writes every catalogue product into
 * Realm, lets edit change the one being opened, starts the activity with its id and runs the
 * looper 300 ms. The tests then read and click its views and check the cart, the favourite flag,
 * the trackers and fullscreen video results. The controller is kept so the second @After can close
 * the activity, and tests that open twice close the previous controller first.
 */
package com.belrito.theme3.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.BelritoApplication
import com.adjust.sdk.Adjust
import com.appsflyer.AppsFlyerLib
import com.belrito.TestSupport
import com.belrito.base.activity.VideoFullscreenActivity
import com.belrito.theme3.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import io.realm.Realm
import kiwi.KiwiServer
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import model.Integration
import model.Product
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import util.RealmHelper
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Theme3ProductDetailActivityTest {
    /**
     * Holds the most recently built activity; tests that rebuild the page assign the new
     * controller here so close reaches it.
     */
    private var controller: ActivityController<Theme3ProductDetailActivity>? = null

    @After
    fun tearDown() = TestSupport.resetWorkManager()

    @After
    fun close() {
        controller?.close()
    }

    /** Opens the product page of id, its catalogue entry changed by edit. */
    private fun open(id: String = "gid://shopify/Product/1001", edit: JSONObject.() -> Unit = {}): Theme3ProductDetailActivity {
        // The catalogue path is relative to the working directory of the test run.
        val products = JSONObject(File("stubs/storefront-catalog.json").readText()).getJSONArray("products")
        Realm.getDefaultInstance().executeTransaction { realm ->
            for (i in 0 until products.length()) {
                // apply returns the object itself, so edit changes only the entry whose shopifyId
                // equals id, and every other entry is stored unchanged.
                val product = products.getJSONObject(i).apply { if (getString("shopifyId") == id) edit() }
                realm.insertOrUpdate(Gson().fromJson(product.toString(), Product::class.java))
            }
        }
        val intent = Intent(BelritoApplication.instance, Theme3ProductDetailActivity::class.java).putExtra("productId", id)
        controller = Robolectric.buildActivity(Theme3ProductDetailActivity::class.java, intent).setup()
        // 300 ms of looper time lets posted layout and loading work run before the caller reads
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return controller!!.get()
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none matches.
     */
    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(text) } }

    private fun Theme3ProductDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Up to 100 rounds of draining the main looper, checking and sleeping 50 ms, about five
     * seconds, for results that arrive from background threads.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    @Test
    fun opensTheProductWithItsValues() {
        var activity = open()
        assertEquals("Linen Shirt", activity.text(R.id.product_name))
        assertEquals("Belrito", activity.text(R.id.vendorTv))
        // 40 is the price being charged and 50 the compare-at price, which must be struck through.
        assertEquals("40.00 USD", activity.text(R.id.salePrice))
        assertEquals("50.00 USD", activity.text(R.id.price))
        assertTrue(activity.price!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // The instalment line splits the sale price in four: 40.00 / 4 = 10.00.
        assertEquals("or 4 payments of 10.00 USD", activity.text(R.id.instalment_title))
        assertEquals(listOf(activity.product), BelritoApplication.instance.recentlyViewedProducts)
        // A fetch stores a new copy of the product: opening it again still lists it once.
        controller!!.close()
        open()
        assertEquals(1, BelritoApplication.instance.recentlyViewedProducts.size)
        controller!!.close()
        activity = open()
        // Option names are found as TextViews inside the variant layout, so both option rows must
        // have been built.
        assertTrue(activity.variantLayout!!.find("Size") != null && activity.variantLayout!!.find("Color") != null)
        // The size chart whose conditions match the product: type Shirts.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sizeChartLy).visibility)
        assertEquals("Shirt sizes", activity.text(R.id.sizeChartTv))
    }

    @Test
    fun choosingOptionsSelectsTheMatchingVariant() {
        val activity = open()
        // Choosing size M alone is enough to show that option's low-stock text.
        activity.variantLayout!!.find("M")!!.performClick()
        assertEquals("Only a few left", activity.variantQuantityText!!.text.toString())
        activity.variantLayout!!.find("Blue")!!.performClick()
        // M with Blue matches variant 3, priced 45 with no struck price; for this variant the add
        // button is disabled and the customize row hidden.
        assertEquals("gid://shopify/ProductVariant/3", activity.selectedVariant!!.variantId)
        assertEquals("45.00 USD", activity.text(R.id.salePrice))
        assertEquals(View.GONE, activity.price!!.visibility)
        assertFalse(activity.addToCartButton!!.isEnabled)
        assertEquals(View.GONE, activity.customizeLayout!!.visibility)
    }

    @Test
    fun addsTheSelectedVariantWithTheAmount() {
        val activity = open()
        // Two pluses and a minus from the starting amount of 1 give 1 + 2 - 1 = 2, which is the
        // quantity the cart receives for variant 1.
        activity.plusButton!!.performClick()
        activity.plusButton!!.performClick()
        activity.minusButton!!.performClick()
        activity.addToCartButton!!.performClick()
        assertEquals(mapOf("gid://shopify/ProductVariant/1" to 2), BelritoApplication.instance.cartQuantities)
        assertEquals(View.VISIBLE, activity.addToCartAnimation!!.visibility)
    }

    @Test
    fun singleVariantProductInAnyCurrencyStartsOnItsVariantAndAddsTheAmountShown() {
        // The edit switches product 1002 and its only variant to CAD at 20.0, so the currency and
        // price shown must come from the data.
        val activity = open("gid://shopify/Product/1002") {
            put("currencyCode", "CAD")
            getJSONArray("variants").getJSONObject(0).put("price", 20.0).put("currencyCode", "CAD")
        }
        assertEquals("gid://shopify/ProductVariant/4", activity.selectedVariant!!.variantId)
        // 20.00 / 4 = 5.00, shown with the variant's currency code.
        assertEquals("or 4 payments of 5.00 CAD", activity.text(R.id.instalment_title))
        activity.plusButton!!.performClick()
        activity.plusButton!!.performClick()
        activity.addToCartButton!!.performClick()
        // The single variant is selected from the start, so 1 + 2 = 3 goes into the cart without
        // choosing any option.
        assertEquals(mapOf("gid://shopify/ProductVariant/4" to 3), BelritoApplication.instance.cartQuantities)
    }

    @Test
    fun unknownProductFinishes() {
        // No product is stored under this id, so the page finishes at once.
        assertTrue(open("gid://shopify/Product/9").isFinishing)
    }

    @Test
    fun sizingServiceShowsTheSizeChart() {
        // The sizing server answers from the kiwi-sizes file, and its port goes into the
        // integration config below.
        val server = KiwiServer.start(File("stubs/kiwi-sizes.json"))
        try {
            val config = JSONObject().put("provider", "kiwi").put("kiwiUrl", "http://localhost:${server.address.port}")
                .put("sizeCharts", JSONArray().put(JSONObject().put("title", "Kiwi sizes")))
            // config is stored as a JSON string inside the integration, hence toString on the
            // nested object.
            val integration = JSONObject().put("name", "sizechart").put("active", true).put("config", config.toString())
            Realm.getDefaultInstance().insertOrUpdate(Gson().fromJson(integration.toString(), Integration::class.java))
            val activity = open()
            // The chart comes from the sizing server off the main thread, so the test polls until
            // its row is visible; its title must then be the integration's chart title.
            waitFor { activity.findViewById<View>(R.id.sizeChartLy).visibility == View.VISIBLE }
            assertEquals("Kiwi sizes", activity.text(R.id.sizeChartTv))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun descriptionShowsItsPagesAndTabs() {
        val activity = open()
        // Robolectric records the last HTML loaded into the WebView; the description and its extra
        // pages must all appear in it, and the HTML doubles as the failure message.
        val html = shadowOf(activity.descriptionWebView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Light linen shirt") && html.contains("Ships in 2 days") && html.contains("Wash cold"))
        assertTrue(activity.productInfoTabs!!.find("Size guide") != null)
    }

    @Test
    fun recommendedProductsFillTheirRow() {
        val activity = open()
        // Two recommended items fill the row, so the empty view stays hidden.
        assertEquals(2, activity.relatedProductsRecycler!!.adapter!!.itemCount)
        assertEquals(View.GONE, activity.noRecommendedView!!.visibility)
    }

    @Test
    fun reviewsShowTheirAverageAndCount() {
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.ratingBarLinearLayoutRB).visibility == View.VISIBLE }
        // Two reviews averaging 4.5; the rating is compared with a 0.01 tolerance for float
        // rounding.
        assertEquals("(2)", activity.text(R.id.comment_number))
        assertEquals(4.5f, activity.findViewById<MaterialRatingBar>(R.id.rating).rating, 0.01f)
    }

    @Test
    fun customizeOpensTheCustomizer() {
        val activity = open()
        activity.customizeLayout!!.performClick()
        // Customizing must start an activity for result with request code 700.
        assertEquals(700, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun resumeTracksTheViewWithTheCompareAtPriceRule() {
        // The recorded events are cleared first so single() sees only what this open produced.
        za.Tracker.getInstance().client.events.clear()
        Adjust.trackedEvents.clear()
        open()
        val event = za.Tracker.getInstance().client.events.single()
        assertEquals("productDetail", event.first)
        // price carries the compare-at 50 and discountedPrice the sale price 40; the Adjust event
        // carries the discount as the string 40.0.
        assertEquals(50.0, event.second["price"])
        assertEquals(40.0, event.second["discountedPrice"])
        val adjust = Adjust.trackedEvents.single { it.eventToken == "pv2def" }
        assertEquals("40.0", adjust.callbackParameters["discountedPrice"])
        // The last event AppsFlyer recorded must be the content view.
        assertEquals("af_content_view", AppsFlyerLib.getInstance().events.last().first)
    }

    @Test
    fun favoriteTogglesTheStoredFlag() {
        val activity = open()
        // Each click flips the stored favourite flag, which is read back from Realm after every
        // click.
        activity.favoriteView!!.performClick()
        assertTrue(RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1001")!!.isFavorite)
        activity.favoriteView!!.performClick()
        assertFalse(RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1001")!!.isFavorite)
    }

    @Test
    fun fullscreenVideoHandsBackItsPosition() {
        val activity = open()
        // Moving to item 2 and draining the looper lays out that page; exactly one laid-out page
        // must have a fullscreen button.
        activity.imagePager!!.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val page = (0 until activity.imagePager!!.childCount).map { activity.imagePager!!.getChildAt(it) }.single { it.findViewById<View>(R.id.fullscreen) != null }
        page.findViewById<View>(R.id.fullscreen).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoFullscreenActivity::class.java.name, started.intent.component!!.className)
        val fullscreen = Robolectric.buildActivity(VideoFullscreenActivity::class.java, started.intent).setup().get()
        // Finishing right after setup must hand back position 0 under media_position.
        fullscreen.finish()
        assertEquals(0L, shadowOf(fullscreen).resultIntent.getLongExtra("media_position", -1))
        // A result of 1500 ms is delivered back, and the page's player must have moved to that
        // position.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("media_position", 1500L))
        assertEquals(1500L, page.findViewById<PlayerView>(R.id.video_player).player!!.currentPosition)
    }

    @Test
    fun fullscreenResultReachingARecreatedPageBeforeItsLayoutIsDropped() {
        val activity = open()
        activity.imagePager!!.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        (0 until activity.imagePager!!.childCount).firstNotNullOf { activity.imagePager!!.getChildAt(it).findViewById<View>(R.id.fullscreen) }.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // State is saved, then the activity is torn down and rebuilt only through start, so the
        // result reaches it before postCreate and resume lay the page out again.
        val state = Bundle().also { controller!!.saveInstanceState(it) }
        controller!!.pause().stop().destroy()
        controller = Robolectric.buildActivity(Theme3ProductDetailActivity::class.java, activity.intent).create(state).start()
        // The result lands in the new activity's registry before its pager exists; the recreated
        // page must still open with the product's name.
        controller!!.get().activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, Intent().putExtra("media_position", 1500L))
        controller!!.postCreate(state).resume().visible()
        assertEquals("Linen Shirt", controller!!.get().text(R.id.product_name))
    }
}
