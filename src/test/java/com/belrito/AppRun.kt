/*
 * Follows the chain of launched activities. Each activity is built from the intent the previous
 * one started, and the chain ends at the first activity that starts nothing. The shared
 * WorkManager is reset after the run so its statics do not carry into other tests.
 */
package com.belrito

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belrito.base.activity.BranchActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app from its launcher, with the link in -Dlink if any, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @After
    fun tearDown() = TestSupport.resetWorkManager()

    @Test
    fun run() {
        val link = System.getProperty("link")
        var next: Intent? = if (link.isNullOrEmpty()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        var activity: Activity = Robolectric.buildActivity(BranchActivity::class.java, next).setup().get()
        // nextStartedActivity removes the intent it returns, so each pass moves on to the newly
        // started activity instead of rebuilding the same one.
        while (shadowOf(activity).nextStartedActivity.also { next = it } != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next!!.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { println("Fragment: ${it.javaClass.name}") }
        println("Texts:")
        texts(activity.window.decorView).distinct().forEach { println("  $it") }
    }

    /**
     * Collects texts depth-first in layout order; a view that is not shown cuts off its whole
     * subtree, and blank texts are dropped, while repeats are removed by the caller with distinct.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
