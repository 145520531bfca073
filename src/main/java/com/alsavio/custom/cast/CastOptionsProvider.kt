package com.alsavio.custom.cast

import android.annotation.SuppressLint
import android.content.Context
import castframework.AudioViewModel
import castframework.CastSettings
import castlaunch.PodcastListFragment
import castmedia.CastMediaSettings
import castmedia.NotificationSettingsBuilder
import com.google.android.gms.internal.cast.zzev
import com.google.android.gms.internal.cast.zzez

class CastOptionsProvider {

    /**
     * Returns an empty, mutable list of additional session providers.
     *
     * @param context application context
     */
    fun getAdditionalSessionProviders(context: Context): MutableList<AudioViewModel> {
        // A new list is built on each call, so a caller that adds providers never changes the list
        // another caller gets.
        return emptyList<AudioViewModel>().toMutableList()
    }

    /**
     * Returns the configuration parameters for the cast session.
     *
     * @param context application context
     * @return Configuration parameters for the cast session.
     */
    @SuppressLint("VisibleForTests")
    fun getCastOptions(context: Context): CastSettings {
        // Creates a configuration for the media notification.
        val notificationBuilder = NotificationSettingsBuilder()
        // This target activity and activityClassName below name the same class; change both
        // together.
        notificationBuilder.targetActivityClassName = ExpandedControlsActivity::class.java.name
        val notificationSettings = notificationBuilder.build()
        NotificationSettingsBuilder().build()
        val activityClassName = ExpandedControlsActivity::class.java.name
        // The receiver is given as a class-name string, so a wrong name is not caught at compile
        // time.
        val mediaSettings = CastMediaSettings(
            "com.google.android.gms.cast.framework.media.MediaIntentReceiver",
            activityClassName,
            null,
            notificationSettings,
            false,
            true
        )
        val optionsList = ArrayList<String>()
        val launchSettings = PodcastListFragment()
        zzev.zzb()
        val extraOptionsList = ArrayList<String>()
        zzev.zzb()
        zzev.zzb()
        // Falls back to the default media settings when none are given.
        val resolvedMediaSettings = zzev.zzc(mediaSettings).zza(CastSettings.defaultMediaSettings)
        val primaryDefault = CastSettings.primaryDefault
        zzez.zzc(primaryDefault, "use Optional.orNull() instead of Optional.or(null)")
        val secondaryDefault = CastSettings.secondaryDefault
        zzez.zzc(secondaryDefault, "use Optional.orNull() instead of Optional.or(null)")

        // Arguments are positional, so their order must match the CastSettings constructor. A new
        // instance, with new empty lists, is built on every call.
        return CastSettings(
            "00000000",
            optionsList,
            false,
            launchSettings,
            true,
            resolvedMediaSettings as CastMediaSettings,
            true,
            0.05000000074505806,
            false,
            false,
            false,
            extraOptionsList,
            true,
            false,
            primaryDefault,
            secondaryDefault
        )
    }
}
