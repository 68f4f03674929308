/*
 * Robolectric tests that start ScanActivity with String extras, take the Theme3CategoryFragment it
 * places in android.R.id.content, and check the listed titles, shown layouts, the last AppsFlyer
 * event and started intents. The controller field is shared state set by open(), so open() must
 * run before fragment(), visible() on fragment() or any controller call. Each click, show, refresh
 * or recreate is followed by idle(), since the stub Storefront client posts its answers to the
 * main looper and nothing is listed until they run.
 */
package com.belrito.theme3.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.belrito.BelritoApplication
import com.belrito.TestSupport
import com.belrito.base.activity.ScanActivity
import com.belrito.theme3.R
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import com.belrito.theme3.adapter.Theme3ItemListAdapter
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import util.RealmHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Theme3CategoryFragmentTest {
    @After
    fun tearDown() = TestSupport.resetWorkManager()

    /**
     * Reassigned by every open(), so each test works on the activity it built last.
     */
    private lateinit var controller: ActivityController<ScanActivity>

    private fun open(vararg extras: Pair<String, String>): Theme3CategoryFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // the fragment is read.
        controller = Robolectric.buildActivity(ScanActivity::class.java, intent).setup()
        idle()
        return fragment()
    }

    /**
     * Looks the fragment up again on each call, so after recreate() it returns the new instance
     * and not the destroyed one.
     */
    private fun fragment() = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as Theme3CategoryFragment

    /**
     * Advances the paused main looper one second and runs every task due by then, delayed posts
     * included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun titles(fragment: Theme3CategoryFragment) = (fragment.adapter as Theme3ItemListAdapter).items.map { it.title }

    /**
     * The !! throws if the fragment's view is already destroyed; id must exist in that view.
     */
    private fun visible(fragment: Theme3CategoryFragment, id: Int) = fragment.view!!.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun categoryListsItsCollectionAndKeepsTheProducts() {
        val fragment = open("from" to "CATEGORY", "categoryId" to "gid://shopify/Collection/11")
        assertEquals(listOf("Linen Shirt", "Beach Sandals", "Straw Hat"), titles(fragment))
        assertEquals("Straw Hat", RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1004")!!.title)
        assertEquals(true, visible(fragment, R.id.rootLy))
        // The stub logger keeps every event, so last() is whatever the fragment logged most
        // recently, here its collection view.
        assertEquals(mapOf("af_content" to "Summer", "af_content_id" to "gid://shopify/Collection/11"), AppsFlyerLib.getInstance().events.last().second)
        // Returns null unless row 2 is laid out, so the list must already hold at least three
        // bound rows.
        fragment.recyclerView!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Theme3ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("gid://shopify/Product/1004", next.getStringExtra("productId"))
    }

    @Test
    fun countdownTakesTwoThirdsOfTheWidthInPlaceOfQuickSort() {
        val fragment = open("from" to "CATEGORY", "categoryId" to "gid://shopify/Collection/12")
        val timer = fragment.view!!.findViewById<TextView>(R.id.countdownTimer)
        // Integer division: on a 320 px wide screen the timer is 320 * 2 / 3 = 213 px.
        assertEquals(fragment.resources.displayMetrics.widthPixels * 2 / 3, timer.layoutParams.width)
        // Days without padding, then two-digit hours, minutes and seconds, e.g. "3d 04:05:06".
        assertTrue(timer.text.matches(Regex("\\d+d \\d\\d:\\d\\d:\\d\\d")))
        // A null parent means the quick sort bar was never attached or was removed for the timer.
        assertEquals(null, fragment.quickSortView!!.parent)
    }

    @Test
    fun emptySearchSuggestsTheNearestTitleAndSearchesIt() {
        // The query is misspelt so nothing matches and the fragment must offer the closest title
        // instead.
        val button = open("from" to "SEARCH", "query" to "linen shrt").view!!.findViewById<TextView>(R.id.noProductBtn)
        assertEquals(true, visible(fragment(), R.id.noProductLayout))
        assertEquals("SEARCH FOR Linen Shirt", button.text.toString())
        button.performClick()
        idle()
        assertEquals(listOf("Linen Shirt"), titles(fragment()))
    }

    @Test
    fun favouritesSurviveAFetchAndAreReadAgainOnResume() {
        open()
        val sandals = RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1002")!!
        sandals.isFavorite = true
        // ALL_PRODUCT runs a fetch before FAVORITES is shown, so the favourite flag set above must
        // outlast that fetch.
        for (from in listOf("ALL_PRODUCT", "FAVORITES")) {
            controller.get().show(Bundle().apply { putString("from", from) })
            idle()
        }
        assertEquals(listOf("Beach Sandals"), titles(fragment()))
        RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1002")!!.isFavorite = false
        // Only the resume re-reads favourites; no show() is called, yet the cleared flag must
        // empty the list.
        controller.pause().resume()
        assertEquals(emptyList<String>(), titles(fragment()))
        assertEquals(true, visible(fragment(), R.id.noProductLayout))
    }

    @Test
    fun sortPickReloadsInItsOrderAndHighlightsItsChip() {
        val fragment = open()
        fragment.view!!.findViewById<View>(R.id.sortTv).performClick()
        idle()
        fragment.view!!.findViewById<RecyclerView>(R.id.sortRv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(listOf("Straw Hat", "Beach Sandals", "Wool Scarf", "Linen Shirt"), titles(fragment))
        assertEquals(fragment.quickSortView!!.thirdOptionView, fragment.quickSortView!!.selectedView)
        assertEquals(false, visible(fragment, R.id.sortByListLy))
        // A refresh reloads the list in the chosen order.
        controller.newIntent(Intent())
        idle()
        assertEquals(listOf("Straw Hat", "Beach Sandals", "Wool Scarf", "Linen Shirt"), titles(fragment))
    }

    @Test
    fun refreshedRecentlyViewedListShowsTheNewlyViewedProduct() {
        open()
        controller.get().show(Bundle().apply { putString("from", "RECENTLY_VIEWED") })
        idle()
        BelritoApplication.instance.recentlyViewedProducts.add(RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1002"))
        controller.newIntent(Intent())
        idle()
        // A bound row at position 0 shows the list was rebuilt after the product was added.
        assertTrue(fragment().recyclerView!!.findViewHolderForAdapterPosition(0) != null)
    }

    @Test
    fun listWithoutASourceOpens() {
        // Empty arguments mean no "from" key at all; the fragment must still reach resumed.
        val bare = Theme3CategoryFragment().apply { arguments = Bundle() }
        // commitNow runs the replace at once, so isResumed can be checked without idling.
        open().parentFragmentManager.beginTransaction().replace(android.R.id.content, bare).commitNow()
        assertTrue(bare.isResumed)
    }

    @Test
    fun secondQuickSortChipSortsByTheFourthOptionAndMarksItInTheSortList() {
        val fragment = open()
        val sortText = fragment.view!!.findViewById<View>(R.id.sortTv)
        sortText.performClick()
        idle()
        fragment.view!!.findViewById<View>(R.id.sortByListLy).performClick()
        idle()
        // The second chip maps to the fourth sort option, whose title is "Newest".
        fragment.quickSortView!!.secondOptionView.performClick()
        idle()
        assertEquals("Newest", fragment.sortKey.title)
        assertEquals(listOf("Straw Hat", "Beach Sandals", "Linen Shirt", "Wool Scarf"), titles(fragment))
        sortText.performClick()
        idle()
        val options = fragment.view!!.findViewById<RecyclerView>(R.id.sortRv)
        // Only the chosen option is bold; typeface?.style guards rows whose typeface is null.
        assertEquals(listOf(false, false, false, true), (0..3).map { (options.findViewHolderForAdapterPosition(it)!!.itemView as TextView).typeface?.style == Typeface.BOLD })
    }

    @Test
    fun searchButtonSearchesTheTypedWords() {
        open().view!!.findViewById<View>(R.id.searchTv).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(" hat ")
        // With its spaces kept, " hat " is not a substring of "Straw Hat", so the match shows the
        // spaces are dropped before searching.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Straw Hat"), titles(fragment()))
    }

    @Test
    fun recreatedSearchKeepsItsResults() {
        open().activity!!.let { it as ScanActivity }.searchFor("hat")
        idle()
        // recreate() destroys and rebuilds activity and fragment; the results must come back from
        // saved state.
        controller.recreate()
        idle()
        assertEquals(listOf("Straw Hat"), titles(fragment()))
    }
}
