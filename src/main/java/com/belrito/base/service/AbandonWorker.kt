/*
 * Shows the stored abandon-cart push as a notification that opens ScanActivity with the
 * abandonCart flag. It does this only when a push is stored and the application's
 * abandonCartEnabled flag is on. With no stored push, nothing is shown.
 */
package com.belrito.base.service

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.belrito.BelritoApplication
import com.belrito.base.activity.ScanActivity

import util.NotificationHelper
import util.RealmQueries

class AbandonWorker(val context : Context,workerParams: WorkerParameters) : Worker(context,workerParams) {

    override fun doWork(): Result {
        RealmQueries.getAbandonCartPush()?.run {
            val imageUrl = getImageUrl()
            val body = getBody()
            val abandonUrl = getClickUrl()

            if (BelritoApplication.instance.abandonCartEnabled) {
                val intent = Intent(context, ScanActivity::class.java)
                intent.putExtra("abandonCart", true)
                NotificationHelper(context).showNotification(imageUrl, body, intent, abandonUrl)

            }
        }
        // The worker reports failure in every case, including after a notification has been shown.
        return Result.failure()
    }
}
