/*
 * Drives the push workers through the real app, WorkManager and Realm under Robolectric. texts
 * lists the body of every posted notification. waitFor polls a condition while advancing the main
 * looper, because the workers finish on background threads. Local HTTP servers receive the
 * tracking posts and serve the push image. The abandon-cart tests start the delayed reminder at
 * once through WorkManager's processor instead of waiting out its delay.
 */
package com.belrito.base.service

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.adjust.sdk.Adjust
import com.belrito.BelritoApplication
import com.belrito.TestSupport
import com.belrito.base.activity.BranchActivity
import com.belrito.base.activity.ScanActivity
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import model.Push
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class PushWorkersTest {
    private val app get() = BelritoApplication.instance

    @After
    fun tearDown() = TestSupport.resetWorkManager()

    private fun texts() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TEXT) }

    /**
     * Up to 200 rounds of checking, advancing the main looper clock by minutes and sleeping 25 ms,
     * which is about five seconds of real time; minutes defaults to 0, which runs only tasks
     * already due.
     */
    private fun waitFor(minutes: Long = 0, condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))
            Thread.sleep(25)
        }
        fail("timed out")
    }

    @Test
    fun welcomePushShowsOnceAndIsTracked() {
        val events = Collections.synchronizedList(ArrayList<String>())
        // Listens on fixed port 8089 for the app's tracking posts; the handler strips the data=
        // prefix, URL-decodes the rest and Base64-decodes it into the event text.
        val server = HttpServer.create(InetSocketAddress("localhost", 8089), 0)
        server.createContext("/api/track") { exchange ->
            val data = URLDecoder.decode(exchange.requestBody.reader().readText().removePrefix("data="), "UTF-8")
            events.add(String(Base64.decode(data, Base64.NO_WRAP)))
            // A length of -1 sends the 200 with no body, which ends the response for the client.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            val body = "Welcome to Belrito! Enjoy 10% off your first order."
            // The welcome push appears without any call from the test, so it comes from app
            // startup; the list must equal exactly this one body.
            waitFor { texts() == listOf(body) }
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications[0]
            // savedIntent is the intent wrapped in the PendingIntent, so its component and extras
            // are what a tap would open.
            val tap = shadowOf(notification.contentIntent).savedIntent
            assertEquals(ScanActivity::class.java.name, tap.component!!.className)
            assertTrue(tap.getBooleanExtra("welcomePush", false))
            assertEquals("belrito://open?from=ALL_PRODUCT", tap.getStringExtra("clickUrl"))
            waitFor { events.any { it.contains("Welcome Push Notification Sent") } }
            // The push id the app saved in preferences links the Adjust event to this push.
            val pushId = app.preferences.getString("welcomePushId", null)
            waitFor { Adjust.trackedEvents.any { it.callbackParameters["pushId"] == pushId } }
            val adjust = Adjust.trackedEvents.single { it.callbackParameters["pushId"] == pushId }
            assertEquals("po1abc", adjust.eventToken)
            assertEquals("welcome", adjust.partnerParameters["type"])

            // Running the worker a second time must post nothing new and keep the same id, so the
            // welcome push shows only once.
            val again = OneTimeWorkRequest.from(WelcomePushWorker::class.java)
            WorkManager.getInstance(app).enqueue(again)
            waitFor { WorkManager.getInstance(app).getWorkInfoById(again.id).get().state.isFinished }
            assertEquals(listOf(body), texts())
            assertEquals(pushId, app.preferences.getString("welcomePushId", null))
        } finally {
            server.stop(0)
        }
    }

    /** Adds to the cart, checks the reminder waits for the stored delay, then lets WorkManager run it as when due. */
    private fun addToCartAndWait() {
        app.addToCart("gid://shopify/ProductVariant/1", 2)
        // abandonCart is the unique work name, and work reads its current infos again on each
        // call.
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("abandonCart").get() }
        waitFor { work().size == 1 }
        val manager = WorkManagerImpl.getInstance()!!
        val id = work().single().id.toString()
        // The work spec is read on another thread and awaited with get; its initial delay must
        // equal 60 minutes, 3,600,000 ms.
        val delay = Executors.newSingleThreadExecutor().submit(Callable { manager.workDatabase.workSpecDao().getWorkSpec(id)!!.initialDelay })
        assertEquals(Duration.ofMinutes(60).toMillis(), delay.get())
        // startWork runs the work now, ignoring its remaining delay, as WorkManager would once it
        // is due.
        manager.processor.startWork(id)
        waitFor { work().single().state.isFinished }
    }

    @Test
    fun addToCartRemindsAfterTheStoredDelay() {
        addToCartAndWait()
        assertTrue(texts().contains("You left something in your cart."))
        // The cart still holds quantity 2 after the reminder has run.
        assertEquals(2, app.cartQuantities["gid://shopify/ProductVariant/1"])
    }

    @Test
    fun noReminderWhileAbandonCartIsOff() {
        // With the flag off, the work is still enqueued with its delay and finishes, as
        // addToCartAndWait checks, but posts no reminder.
        app.abandonCartEnabled = false
        addToCartAndWait()
        assertTrue("You left something in your cart." !in texts())
    }

    @Test
    fun pushTapOpensTheProductItNamesAndTheNotificationShowsItsImage() {
        // The image bytes come from a drawable in the app sources, read relative to the working
        // directory.
        val image = File("src/main/res/drawable/login_button_bg.png").readBytes()
        // Port 0 lets the system pick a free port, which is read back to build the image URL.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/cart.png") { exchange ->
            exchange.sendResponseHeaders(200, image.size.toLong())
            exchange.responseBody.use { it.write(image) }
        }
        server.start()
        try {
            val push = JSONObject().put("type", "abandon").put("body", "Still thinking about the shirt?").put("delayMinutes", 60)
                .put("imageUrl", "http://localhost:${server.address.port}/cart.png").put("clickUrl", "belrito://open?productId=gid://shopify/Product/1001")
            // Storing an abandon push with these values before adding to the cart makes the
            // reminder post this body, image and click URL.
            Realm.getDefaultInstance().insertOrUpdate(Gson().fromJson(push.toString(), Push::class.java))
            addToCartAndWait()
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .single { it.extras.getString(Notification.EXTRA_TEXT) == "Still thinking about the shirt?" }
            // BigPictureStyle sets EXTRA_PICTURE, so a Bitmap here shows that the image from the
            // local server was loaded.
            assertTrue(notification.extras.get(Notification.EXTRA_PICTURE) is Bitmap)
            // A tap takes two hops: the scan screen passes the click URL on to the link entry,
            // which starts the product page only later, hence the wait.
            val main = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
            val link = Robolectric.buildActivity(BranchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            waitFor { shadowOf(link).peekNextStartedActivity() != null }
            val page = shadowOf(link).nextStartedActivity
            assertEquals(Theme3ProductDetailActivity::class.java.name, page.component!!.className)
            assertEquals("gid://shopify/Product/1001", page.getStringExtra("productId"))
        } finally {
            server.stop(0)
        }
    }
}
