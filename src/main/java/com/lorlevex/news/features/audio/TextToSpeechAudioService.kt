/*
 * Runs a media session service for text-to-speech playback. On creation it registers a
 * low-importance notification channel and tries to enter the foreground on O and later. It then
 * builds one MediaSession around the player in HtmlUtils.sharedPlayer, or creates an ExoPlayer and
 * stores it there so later service instances reuse it. onGetSession hands that session to every
 * controller, and onDestroy releases it. The service stops itself when a controller from its own
 * package disconnects, or when the task is removed while nothing is queued to play.
 */
package com.lorlevex.news.features.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.dispatch2.HtmlUtils
import app.player.PlayerUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

class TextToSpeechAudioService : MediaSessionService() {

    private val channelId = "tts_audio_channel"
    private val foregroundId = 2002

    /**
     * Null before onCreate and after onDestroy, and onGetSession returns whatever is here, so a
     * controller connecting after release receives null.
     */
    var session: MediaSession? = null

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return session
    }

    override fun onCreate() {
        super.onCreate()

        // Below O no channel is created and no foreground start is attempted; the session is still
        // built further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create notification channel
            val channel = NotificationChannel(
                channelId,
                "Text-to-Speech",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Channel for text-to-speech audio playback"
                setShowBadge(false)
            }

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)

            // Start foreground immediately
            val notification = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build()

            // The media-playback service type exists only from Q; on O to P, 0 is passed, meaning
            // no declared type.
            val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            } else {
                0
            }

            try {
                ServiceCompat.startForeground(this, foregroundId, notification, serviceType)
            } catch (e: Exception) {
                // Failure to enter the foreground is ignored
            }
        }

        // Stops the service once its own package's controller disconnects.
        val callback = object : MediaSession.Callback {
            override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
                // Only disconnects from this app's own package stop the service; other controllers
                // disconnecting leave it running.
                if (controller.packageName == packageName) stopSelf()
            }
        }

        val intent = Intent(this, HomeActivity::class.java)
        // Tapping the session opens HomeActivity; request code 0 with FLAG_UPDATE_CURRENT means
        // repeated creation updates the same PendingIntent rather than adding a new one.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // ✅ Reuse player if already available
        val player = HtmlUtils.sharedPlayer

        // A player left from an earlier service instance is wrapped again, so playback state and
        // queue carry over.
        if (player != null) {
            session = MediaSession.Builder(this, player)
                .setId("TextToSpeechAudioService")
                .setSessionActivity(pendingIntent)
                .setCallback(callback)
                .build()

        } else {

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .build()

            // Built on the application context so the player does not hold on to this service
            // instance; it is published to HtmlUtils only after its session exists.
            val newPlayer = ExoPlayer.Builder(application)
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(PlayerUtils.createCacheDataSourceFactory(application))
                )
                .setAudioAttributes(audioAttributes, true)
                .build()

            session = MediaSession.Builder(this, newPlayer)
                .setId("TextToSpeechAudioService")
                .setSessionActivity(pendingIntent)
                .setCallback(callback)
                .build()

            // Save globally
            HtmlUtils.sharedPlayer = newPlayer
        }
    }

    override fun onDestroy() {
        // Releasing a Media3 session does not release its player, so the player stays in
        // HtmlUtils.sharedPlayer for the next instance.
        session?.run {
            release()
            session = null
        }
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = session?.player
        // For example, a paused player (playWhenReady false) or an empty queue stops the service
        // when the app is swiped away, while a player set to play with items queued keeps it
        // alive.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
    }
}
