/*
 * Receives Firebase push messages and token refreshes for the app. Pushes that Braze recognizes
 * are left to Braze, and silent server-sent ones are also logged as a custom event. Other pushes
 * carrying a postId are parsed, handed to the repository in a coroutine, followed by a
 * post-details request, and shown as a system notification unless quiet hours suppress them.
 * onCreate fills the three lateinit dependencies from the app container, and the service lifecycle
 * runs it before either callback.
 */
package com.lorlevex.news.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.audio.TaggedCallback
import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.braze.push.BrazeFirebaseMessagingService
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import app.background.AppPreferences
import app.background.TaskRunnable
import app.container.AppContainer
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import util.Logger2
import app.repository.NewsRepository
import app.repository.NotificationSuspendLambda
import image.glide.BitmapNotificationTarget
import app.dispatch2.EventTracker

open class MyFirebaseMessagingService : FirebaseMessagingService() {
    lateinit var postNotifier: NewsRepository
    lateinit var prefsStore: AppPreferences
    lateinit var appsFlyerTracker: EventTracker

    /**
     * Builds the notification on the "EET" channel, which must exist on Android 8 and later for it
     * to show. Tapping it opens HomeActivity with a synthetic back stack.
     */
    fun showNotification(post_id: Long, title: String, image: String) {
        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_app)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(title)
        bigTextStyle.bigText("")

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, "EET")
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setStyle(bigTextStyle)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setGroup("com.lorlevex.news")

        val intent: Intent
        // One fixed post id opens the live stream screen instead of an article; every other id is
        // passed to HomeActivity as the article to open.
        if (post_id == 2299018L) {
            intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("extra_toolbar_title", getString(R.string.live))
            intent.putExtra("IS_LIVE_STREAM", true)
            intent.putExtra("extra_from_notification", true)
        } else {
            intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("extra_article_id", post_id)
            intent.putExtra("extra_post_type", -1)
            intent.putExtra("extra_clear_notif", true)
            intent.putExtra("extra_no_softwall", false)
            intent.putExtra("extra_from_notification", true)
            intent.putExtra("referrer", "notification")
        }

        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(intent)

        // Using the current time as the request code makes each notification's PendingIntent
        // distinct, so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(System.currentTimeMillis().toInt(), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))

        // The live item always reuses id 1, so a new live alert replaces the old one. Other posts
        // are mapped into Int range, for example 2147483650 % 2147483647 = 3, and a repeat push
        // for the same post replaces its notification.
        val mNotifyID = if (post_id == 2299018L) 1 else (post_id % Integer.MAX_VALUE).toInt()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // With an image, the notification is not posted here: the builder, manager and id go to
        // the Glide target, which receives the bitmap asynchronously.
        if (!TextUtils.isEmpty(image)) {
            val nm = notificationManager

            Glide.with(this).asBitmap().load(image)
                .into(BitmapNotificationTarget(notificationBuilder, nm, mNotifyID))
        } else {
            notificationBuilder.setLargeIcon(largeIcon)
            notificationManager.notify(mNotifyID, notificationBuilder.build())
        }
    }

    final override fun onCreate() {
        super.onCreate()
        val container = AppContainer.appHelper.getInstance()
        appsFlyerTracker = container.appDataStore
        prefsStore = container.sharedPrefs
        postNotifier = container.contentRepository
    }

    final override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        // Braze pushes stop here. Only those carrying server_sent are mirrored into an
        // app_silent_push event, with every data entry added as a property.
        if (com.braze.push.BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, msg)) {
            val bundle = msg.data
            if (bundle.containsKey("server_sent")) {
                val properties: BrazeProperties = BrazeProperties()
                for (key in bundle.keys) {
                    properties.addProperty(key, bundle[key])
                }

                Braze.getInstance(this).logCustomEvent("app_silent_push", properties)
            }
        } else {
            // AppsFlyer uninstall-tracking pushes are dropped without any notification or log
            // entry.
            if (msg.data.containsKey("af-uinstall-tracking")) {
                return
            }

            val extra = msg.data
            if (extra == null) {
                Logger2.info("FcmNotification", "MessageId:" + msg.messageId + " sent:" + msg.sentTime + " ; others no payload")
            } else if (extra.containsKey("af-uinstall-tracking")) {
                appsFlyerTracker.trackEvent("android-uninstall-tracking")
            } else {
                val bundle = msg.data
                val strpostid = bundle["postId"]
                if (strpostid == null) {
                    Logger2.info("FcmNotification", "MessageId:" + msg.messageId + " sent:" + msg.sentTime + " ; others has payload")
                } else {
                    // A NumberFormatException from postId, publishDate or important lands in the
                    // same catch, and no notification is shown then.
                    try {
                        val bdata = msg.data
                        val post_id = strpostid.toLong()
                        val title = bdata["title"]
                        val strpublishDate = bdata["publishDate"]
                        // A missing publishDate becomes the receive time in epoch milliseconds.
                        val publishDate = strpublishDate?.toLong() ?: Date().time
                        val authorName = bdata["author"]
                        val url = bdata["url"]
                        val image = bdata["image"]
                        val important = (bdata["important"] ?: "0").toInt()
                        // The coroutine runs on the repository's scope and IO dispatcher,
                        // concurrently with the steps below, so the notification does not wait for
                        // it.
                        postNotifier.scope.launch(postNotifier.ioDispatcher) {
                            NotificationSuspendLambda(post_id, title, authorName, publishDate, postNotifier).invoke(this)
                        }

                        val glideRequest: RequestManager = Glide.with(this)

                        postNotifier
                            .requestPostDetails(post_id, "", TaggedCallback(glideRequest, 27))
                        Logger2.info("FcmNotification", "MessageId:" + msg.messageId + " sent:" + msg.sentTime + " ;  Got post:" + post_id + " date:" + strpublishDate + " " + url)
                        val currentHour: Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                        val isUrgentNotificationGoOutNow: Boolean = important == 1
                        // HOUR_OF_DAY 8..22 is inclusive, so notifications show from 08:00 to
                        // 22:59 local time; at 23:15 only important=1 shows. The coroutine and
                        // details request above run either way.
                        if (isUrgentNotificationGoOutNow || (currentHour in 8..22)) {
                            showNotification(post_id, title ?: "", image ?: "")
                        }
                    } catch (e: NumberFormatException) {
                        Logger2.info("FcmNotification", "MessageId:" + msg.messageId + " sent:" + msg.sentTime + " ;  Got post: but failed parse publishDate ")
                    }
                }
            }
        }
    }

    final override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, refreshedToken)
        // commit writes synchronously, so both flags are false before the upload task below is
        // queued.
        prefsStore.prefs.edit().putBoolean("fcm_token_uploaded_v3", false).commit()
        prefsStore.prefs.edit().putBoolean("fcm_token_adjust_uploaded", false).commit()
        if (!TextUtils.isEmpty(refreshedToken)) {
            postNotifier.executor.execute(TaskRunnable(27, postNotifier, refreshedToken))
        }
        // Any exception from this second update, including a failed cast of the tracker's context,
        // is swallowed so token handling ends normally.
        try {
            AppsFlyerLib.getInstance().updateServerUninstallToken(appsFlyerTracker.context as Context, refreshedToken)
        } catch (e: Exception) {
        }
    }
}
