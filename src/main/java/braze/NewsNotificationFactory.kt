/*
 * Builds Braze push notifications whose tap opens HomeActivity with extras chosen from the
 * payload. The newsid extra selects one of three screens: a live-stream screen, an article, or,
 * when it is 0 or less, the payload's deep link. The notification itself is built by Braze's
 * default factory, and only its content intent is replaced.
 */
package braze

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import util.Logger2 as Logger
import com.braze.IBrazeNotificationFactory
import com.braze.models.push.BrazeNotificationPayload
import com.braze.push.BrazeNotificationFactory
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

class NewsNotificationFactory(private val context: MainApplication) : IBrazeNotificationFactory {

    // A missing or malformed "newsid" extra counts as 0 (no article).
    private fun getArticleId(idStr: String?): Long {
        try {
            return idStr?.toLong() ?: 0
        } catch (e: Exception) {
            return 0
        }
    }

    override fun createNotification(payload: BrazeNotificationPayload): Notification? {
        val articleId = getArticleId(payload.brazeExtras.getString("newsid"))
        Logger.debug(
            "BrazeNotification",
            "createNotification() with id:${articleId}, payload: $${payload}"
        )

        // Every case adds extra_from_notification. E.g. newsid "123" gives article 123 with
        // referrer "notification", while "abc", a negative value or no newsid falls to the deep
        // link, which is set as the intent data only when non-empty.
        val notificationIntent = Intent(context, HomeActivity::class.java).apply {
            when {
                // This id opens the live stream instead of an article
                articleId == 2299018L -> {
                    putExtra("extra_toolbar_title", context.getString(R.string.live))
                    putExtra("IS_LIVE_STREAM", true)
                }

                articleId > 0 -> {
                    putExtra("extra_article_id", articleId)
                    putExtra("extra_post_type", -1)
                    putExtra("extra_clear_notif", true)
                    putExtra("extra_no_softwall", false)
                    putExtra("referrer", "notification")
                }
                else -> {
                    payload.deeplink?.takeIf { it.isNotEmpty() }?.let { data = Uri.parse(it) }
                }
            }
            putExtra("extra_from_notification", true)
        }

        // The back stack comes from HomeActivity's declared parent. The request code is the
        // current time truncated to Int, so notifications made at different moments usually get
        // separate PendingIntents instead of one updated in place.
        val pending = TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(notificationIntent)
            .getPendingIntent(
                System.currentTimeMillis().toInt(),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        // Returns null when the default factory does.
        return BrazeNotificationFactory.instance.createNotification(payload)
            ?.apply {
                contentIntent = pending
            }
    }
}
