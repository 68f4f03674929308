/*
 * Tests the showcase group screen that the scan activity shows for a showcaseId extra. openGroup
 * starts the activity with the group id summer and advances the looper 100 ms so the fragment and
 * its pages get built. The tests then read the group's showcase list, its pager adapter and the
 * page fragments. A row inserted before openGroup adds a page, and replacing or detaching the
 * fragment shows how it handles a missing group and a rebuilt view.
 */
package com.belrito.base.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.belrito.BelritoApplication
import com.belrito.TestSupport
import com.belrito.base.activity.ScanActivity
import com.belrito.theme3.fragment.Theme3CategoryFragment
import com.google.gson.Gson
import io.realm.Realm
import model.Showcase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupShowcaseFragmentTest {
    @After
    fun tearDown() = TestSupport.resetWorkManager()

    private fun openGroup(): Pair<ScanActivity, GroupShowcaseFragment> {
        val intent = Intent(BelritoApplication.instance, ScanActivity::class.java).putExtra("showcaseId", "summer")
        val activity = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // single() fails the test unless exactly one group fragment was added.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<GroupShowcaseFragment>().single()
    }

    @Test
    fun showsOnlyStoredActiveShowcases() {
        val (activity, group) = openGroup()
        // Members that are not stored or not active are expected to drop out, which leaves sandals
        // as the only one here.
        assertEquals(listOf("sandals"), group.showcases.map { it.getShowcaseId() })
        assertEquals(1, group.groupVp.adapter!!.itemCount)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CommonShowcaseFragment>().single()
        // The page's first child is expected to be the TextView holding the showcase title.
        assertEquals("Sandals for the beach", (page.requireView() as android.view.ViewGroup).getChildAt(0).let { (it as TextView).text })
    }

    @Test
    fun singleShowcaseLinkOpensItsPageAndAnUnknownOneTheProductList() {
        // A stored single showcase shows its own page in the content container, while an id with
        // no stored showcase falls back to the product list fragment.
        for ((id, screen) in listOf("sandals" to CommonShowcaseFragment::class.java, "gone" to Theme3CategoryFragment::class.java)) {
            val intent = Intent(BelritoApplication.instance, ScanActivity::class.java).putExtra("showcaseId", id)
            val activity = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
            assertEquals(screen, activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.javaClass)
        }
    }

    @Test
    fun groupWhoseShowcaseIsGoneShowsNoPages() {
        // The id goes in as a fragment argument rather than an activity extra, so the fragment
        // resolves it by itself.
        val gone = GroupShowcaseFragment().apply { arguments = Bundle().apply { putString("showcaseId", "gone") } }
        openGroup().first.supportFragmentManager.beginTransaction().replace(android.R.id.content, gone).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, gone.groupVp.adapter!!.itemCount)
    }

    @Test
    fun pageIsKeptWhenTheViewIsRebuiltAfterAPause() {
        // Inserting hats before openGroup gives the group a second page, so the pager has a
        // position 1 to keep.
        Realm.getDefaultInstance().insertOrUpdate(Gson().fromJson("""{"id": "hats", "title": "Hats"}""", Showcase::class.java))
        val (activity, group) = openGroup()
        assertEquals(2, group.groupVp.adapter!!.itemCount)
        group.groupVp.setCurrentItem(1, false)
        val manager = activity.supportFragmentManager
        // Detach then attach destroys and recreates the fragment's view while the same fragment
        // instance stays; the pager must come back on page 1.
        manager.beginTransaction().detach(group).commitNow()
        manager.beginTransaction().attach(group).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, group.groupVp.currentItem)
    }
}
