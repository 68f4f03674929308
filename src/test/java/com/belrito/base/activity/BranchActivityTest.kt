/*
 * Checks where the link entry activity routes. Each case builds the activity with an intent,
 * drains the main looper and reads the one activity it started. Plain launches and showcase links
 * end on the scan screen with the link's parameters as extras, and product links end on the
 * product page. Both the custom scheme and the https form resolve to the same entry through the
 * manifest.
 */
package com.belrito.base.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.belrito.TestSupport
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.RealmHelper

@RunWith(RobolectricTestRunner::class)
class BranchActivityTest {
    @After
    fun tearDown() = TestSupport.resetWorkManager()

    /**
     * The activity must finish itself after routing; the intent it started is returned so the
     * caller can check its target and extras.
     */
    private fun open(intent: Intent): Intent {
        val activity = Robolectric.buildActivity(BranchActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun linkParametersReachTheMainScreen() {
        val next = open(Intent(Intent.ACTION_VIEW, Uri.parse("belrito://open?showcaseId=summer")))
        assertEquals(ScanActivity::class.java.name, next.component!!.className)
        assertEquals("summer", next.getStringExtra("showcaseId"))
    }

    @Test
    fun bothLinkFormsReachTheLinkEntry() {
        val app = RuntimeEnvironment.getApplication()
        for (link in listOf("belrito://open?showcaseId=summer", "https://belrito.app.link/open?showcaseId=summer")) {
            // BROWSABLE and the package limit resolution to this app's activities that accept
            // links from a browser, so the match comes from the manifest's intent filters.
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
            assertEquals(BranchActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        }
    }

    @Test
    fun launchWithoutLinkOpensTheMainScreen() {
        val next = open(Intent(Intent.ACTION_MAIN))
        assertEquals(ScanActivity::class.java.name, next.component!!.className)
        assertEquals(null, next.extras?.getString("showcaseId"))
    }

    @Test
    fun productLinkOpensTheProductPage() {
        val next = open(Intent(Intent.ACTION_VIEW, Uri.parse("belrito://open?productId=gid://shopify/Product/1001")))
        assertEquals(Theme3ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("gid://shopify/Product/1001", next.getStringExtra("productId"))
        // After routing, the product named in the link must also be stored under that id with its
        // title.
        assertEquals("Linen Shirt", RealmHelper.getProductById(Realm.getDefaultInstance(), "gid://shopify/Product/1001")!!.title)
    }
}
