package util

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.lorlevex.news.R

/** Builds the notifications that tell how a download ended, and tells tablets and wide windows from phones. */
object DeviceUtils {
    const val DOWNLOAD_CHANNEL_ID = "download_channel"

    fun createNotification(context: Context, largeIcon: Bitmap?, title: String, text: String): Notification? =
        NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()

    /** True on a tablet layout (smallest width 600dp and up, as the isTablet resource says). */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

    /** True while the window is at least 600dp wide (a tablet, or a phone turned wide enough); rechecked on each configuration change. */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.screenWidthDp >= 600

    /** True while the activity shares the screen with another app (split screen or a free-form window). */
    @JvmStatic
    fun isMultiWindow(activity: android.app.Activity): Boolean = activity.isInMultiWindowMode
}
