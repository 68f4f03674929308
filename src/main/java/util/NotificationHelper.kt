/*
 * Builds and posts one push notification. It creates the channel, adds the click URL to the
 * caller's intent and loads the optional image synchronously through Glide. It then wraps the
 * intent in a PendingIntent and hands the built notification to the NotificationManager. The
 * body's hash serves as both the PendingIntent request code and the notification id, so a later
 * push with the same body replaces the earlier one.
 */
package util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.belrito.theme3.R

class NotificationHelper(private val context: Context) {
    /** Shows the push, with its image when that loads, on the app's channel; a tap opens intent with the click URL as "clickUrl". Off the main thread. */
    fun showNotification(imageUrl: String?, body: String?, intent: Intent, clickUrl: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and the system keeps an existing channel with the same
        // id, so creating it on every call is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        intent.putExtra("clickUrl", clickUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val picture = try {
            // get() blocks until Glide has the bitmap, which is why callers must be off the main
            // thread; any load failure lands in the catch, and the push shows without a picture.
            Glide.with(context).asBitmap().load(imageUrl).submit().get()
        } catch (e: Exception) {
            null
        }
        // Kotlin's hashCode on a null body gives 0, so body-less pushes share request code and id
        // 0.
        val tap = PendingIntent.getActivity(context, body.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(body)
            .setLargeIcon(picture)
            .setStyle(picture?.let { NotificationCompat.BigPictureStyle().bigPicture(it) })
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(body.hashCode(), notification)
    }

    companion object {
        const val CHANNEL = "pushes"
    }
}
