package com.alsavio.custom.cast

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    /**
     * Returns an empty, mutable list of additional session providers.
     *
     * @param context application context
     */
    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider> {
        // A new list is built on each call, so a caller that adds providers never changes the list
        // another caller gets.
        return emptyList<SessionProvider>().toMutableList()
    }

    /**
     * Returns the configuration parameters for the cast session.
     *
     * @param context application context
     * @return Configuration parameters for the cast session.
     */
    @SuppressLint("VisibleForTests")
    override fun getCastOptions(context: Context): CastOptions {
        // Creates a configuration for the media notification.
        val notificationBuilder = NotificationOptions.Builder()
        // This target activity and activityClassName below name the same class; change both
        // together.
        notificationBuilder.setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
        val notificationSettings = notificationBuilder.build()
        val activityClassName = ExpandedControlsActivity::class.java.name
        // The receiver is the framework's MediaIntentReceiver; the remote control notification
        // and the media session stay on.
        val mediaSettings = CastMediaOptions.Builder()
            .setExpandedControllerActivityClassName(activityClassName)
            .setNotificationOptions(notificationSettings)
            .setMediaSessionEnabled(true)
            .build()

        // A new instance is built on every call.
        return CastOptions.Builder()
            .setReceiverApplicationId("00000000")
            .setStopReceiverApplicationWhenEndingSession(false)
            .setLaunchOptions(LaunchOptions())
            .setResumeSavedSession(true)
            .setCastMediaOptions(mediaSettings)
            .setEnableReconnectionService(true)
            .setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
            .build()
    }
}
