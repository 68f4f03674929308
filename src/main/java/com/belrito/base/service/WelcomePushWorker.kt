/*
 * Sends the stored welcome push at most once, as long as the welcomePush preference stays true
 * after the first send. After showing the notification, it stores that flag and a generated push
 * id. It then reports delivery to each enabled channel in turn: a Klaviyo-gated tracking event,
 * the analytics client, an Adjust event and a push_notification_delivered event. The later
 * channels read the push id back from preferences, so the id must be committed before they run.
 */
package com.belrito.base.service

import helpers.EventHelpers

import config.AnalyticsConfig

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.belrito.BelritoApplication
import com.belrito.base.activity.ScanActivity

import model.Integration

import tracking.CustomerProperties
import tracking.EventProperties
import tracking.EventTracker

import org.json.JSONObject

import analytics.AnalyticsClient

import util.CommonUtils
import util.AnalyticsManager
import util.NotificationHelper
import util.RealmQueries

class WelcomePushWorker(val context: Context,workerParams : WorkerParameters) : Worker(context,workerParams) {
    override fun doWork(): Result {
        RealmQueries.getWelcomePush()?.run {
            // The flag is checked before anything is shown, so once it is stored as true, later
            // runs show nothing and report nothing.
            if (!BelritoApplication.instance.preferences.getBoolean("welcomePush", false)) {
                val imageUrl = getImageUrl()
                val body = getBody()
                val welcomePushClick = getClickUrl()
                val intent = Intent(context, ScanActivity::class.java)
                intent.putExtra("welcomePush", true)
                NotificationHelper(context).showNotification(imageUrl, body, intent, welcomePushClick)
                // commit writes synchronously, so the flag and the id are stored before the code
                // below reads them. Each is written with its own edit.
                BelritoApplication.instance.preferences.edit().putBoolean("welcomePush", true).commit()
                // The push id is the unique id with the current millisecond time appended; for
                // example, unique id abc at time 1700 gives abc1700.
                BelritoApplication.instance.preferences.edit().putString("welcomePushId", CommonUtils.getUniqueId() + System.currentTimeMillis()).commit()
                if (Integration.isKlaviyoActive()) {
                    // If building the event throws, trackingEvent is null, and that null is still
                    // passed to encode and then send.
                    val trackingEvent: JSONObject? = try {
                        val created = EventTracker.createEvent("Welcome Push Notification Sent")
                        created.put("properties", EventTracker.toJson(EventProperties()))
                        created.put("customer_properties", EventTracker.toJson(CustomerProperties()))
                        created
                    } catch (e: Exception) {
                        null
                    }
                    EventTracker.send(EventTracker.encode(trackingEvent))
                }
                if (AnalyticsConfig.isEnabled()) {
                    val parameters = EventHelpers.createParams(
                        "action",
                        "delivered", "type", "welcome"
                    );
                    val pushId = BelritoApplication.instance.preferences.getString(
                        "welcomePushId",
                        ""
                    );
                    // Every channel adds pushId only when the stored value is non-empty, so the
                    // empty default leaves the parameter out.
                    if (!TextUtils.isEmpty(pushId)) {
                        parameters["pushId"] = pushId
                    }
                    AnalyticsClient.getInstance().logEvent("examplePush", parameters)
                }
                val adjustManager = AnalyticsManager.getInstance()
                // The token map is checked for null before the push_notification_opened token is
                // looked up. The action, type and pushId values are each added as both a callback
                // and a partner parameter.
                if (Integration.isAdjustActive() && adjustManager.adjustEventTokens != null) {
                    val event = AdjustEvent(adjustManager.adjustEventTokens["push_notification_opened"])
                    event.addCallbackParameter("action", "delivered")
                    event.addPartnerParameter("action", "delivered")
                    event.addCallbackParameter("type", "welcome")
                    event.addPartnerParameter("type", "welcome")
                    val pushId = BelritoApplication.instance.preferences.getString("welcomePushId", "")
                    if (!TextUtils.isEmpty(pushId)) {
                        event.addCallbackParameter("pushId", pushId)
                        event.addPartnerParameter("pushId", pushId)
                    }
                    Adjust.trackEvent(event)
                }
                // This channel tags the event with source examplePush and type welcome, and sends
                // it with the application context.
                if (Integration.isPushEventsActive()) {
                    val deliveredEvent = EventHelpers.buildEvent("push_notification_delivered", "push_notification_delivered", "source", "examplePush")
                    deliveredEvent.addParameter("type", "welcome")
                    val pushId = BelritoApplication.instance.preferences.getString("welcomePushId", "")
                    if (!TextUtils.isEmpty(pushId)) {
                        deliveredEvent.addParameter("pushId", pushId)
                    }
                    deliveredEvent.send(BelritoApplication.instance.applicationContext)
                }
            }
        }
        // Failure is returned on every path, whether or not the push was shown.
        return Result.failure()
    }
}
