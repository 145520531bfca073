/*
 * Hosts background audio as a Media3 MediaSessionService. On API 26 and above, onCreate first
 * promotes the service to the foreground with a minimal notification on its own low-importance
 * channel. It then wraps one player in a MediaSession: either the player already stored in
 * PlayerHolder or a newly built ExoPlayer that is then stored there, so the app UI and the session
 * share it. The session callback grants and handles four custom commands for repeat, shuffle, next
 * and previous. onDestroy releases the session, and removing the app task stops the service unless
 * playback is active with items queued.
 */
package com.alsavio.custom

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.player.PlayerHolder
import app.player.PlayerUtils
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.lorlevex.news.R
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

@UnstableApi
class AudioPlayerService : MediaSessionService() {

    /**
     * Null before onCreate and after onDestroy; onGetSession returns this same instance to every
     * connecting controller.
     */
    private var mediaSession: MediaSession? = null
    private val notificationId = 1001
    /**
     * Created in onCreate before the notification that posts to it.
     */
    private val channelId = "audio_playback_channel"

    @SuppressLint("ForegroundServiceType")
    override fun onCreate() {
        super.onCreate()
        // Start as a foreground service
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // API 29 and above declare the media playback foreground type; on API 26 to 28,
            // ServiceCompat.startForeground passes no type, so the 0 is not used there.
            val serviceType = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            } else {
                0
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // IMPORTANCE_LOW posts silently; creating an existing channel id again on a later
                // onCreate keeps the channel and only updates its name and description.
                val channel = NotificationChannel(
                    channelId,
                    "Audio Player",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Channel for background audio playback"
                    setShowBadge(false)
                }
                val notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)
            }

            // A bare ongoing notification with no title or text, built only so startForeground has
            // something to show.
            val builder = NotificationCompat.Builder(this, channelId).apply {
                setSmallIcon(R.drawable.ic_notification) // Must set a drawable!
                setColor(Color.WHITE)
                setOngoing(true)
                setOnlyAlertOnce(true)
            }
            val notification = builder.build()

            // When the start fails, onCreate still goes on to build the session below, so the
            // service runs without foreground status.
            try {
                ServiceCompat.startForeground(
                    this,
                    notificationId,
                    notification,
                    serviceType
                )
            } catch (e: Exception) {
                // Prevent crash if system denies FGS start
                Log.e("AudioPlayerService", "Failed to start foreground service", e)
            }
        }
        val callback = object : MediaSession.Callback {
            override fun onConnect(
                session: MediaSession,
                controller: MediaSession.ControllerInfo
            ): MediaSession.ConnectionResult {
                // Every controller is accepted with the default session commands plus the four
                // custom actions, and the player commands pass through unchanged; a controller can
                // only send custom commands added here.
                val connectionResult = super.onConnect(session, controller)
                val availableSessionCommands =
                    connectionResult.availableSessionCommands.buildUpon()
                        .apply {
                            add(SessionCommand(CommandButtonHolder.CUSTOM_COMMAND_REPEAT, Bundle.EMPTY))
                            add(SessionCommand(CommandButtonHolder.CUSTOM_COMMAND_SHUFFLE, Bundle.EMPTY))
                            add(SessionCommand(CommandButtonHolder.CUSTOM_COMMAND_NEXT, Bundle.EMPTY))
                            add(SessionCommand(CommandButtonHolder.CUSTOM_COMMAND_PREVIOUS, Bundle.EMPTY))

                        }
                        .build()
                return MediaSession.ConnectionResult.accept(
                    availableSessionCommands,
                    connectionResult.availablePlayerCommands
                )
            }

            // Each known action changes session.player, the player picked in onCreate, and
            // completes at once with RESULT_SUCCESS; any other action gets
            // RESULT_ERROR_NOT_SUPPORTED.
            override fun onCustomCommand(
                session: MediaSession,
                controller: MediaSession.ControllerInfo,
                customCommand: SessionCommand,
                extras: Bundle
            ): ListenableFuture<SessionResult> {
                return when (customCommand.customAction) {
                    CommandButtonHolder.CUSTOM_COMMAND_SHUFFLE-> {

                        // Flips the current value, so repeated taps alternate shuffle on and off.
                        val shuffle = !session.player.shuffleModeEnabled
                        session.player.shuffleModeEnabled = shuffle
                        Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                    }
                    CommandButtonHolder.CUSTOM_COMMAND_NEXT-> {

                        // Follows the player's own rules for moving between items, so for example
                        // previous may restart the current item instead of leaving it.
                        session.player.seekToNext()
                        Futures.immediateFuture(
                            SessionResult(SessionResult.RESULT_SUCCESS)
                        )

                    }
                    CommandButtonHolder.CUSTOM_COMMAND_PREVIOUS -> {
                        session.player.seekToPrevious()
                        Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                    }
                    CommandButtonHolder.CUSTOM_COMMAND_REPEAT-> {
                        // Cycle through repeat modes: OFF -> ONE -> ALL -> OFF
                        val player = session.player
                        val currentMode = player.repeatMode
                        val newMode = when (currentMode) {
                            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ONE
                            Player.REPEAT_MODE_ONE -> Player.REPEAT_MODE_ALL
                            else -> Player.REPEAT_MODE_OFF
                        }
                        player.repeatMode = newMode

                        Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))

                    }
                    else -> {
                        Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
                    }


                }
            }
        }


        // Tapping the session, for example in its media notification, opens
        // PlayerHolder.activityClass with ACTION_MAIN. FLAG_IMMUTABLE is required on API 31 and
        // above, and FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0.
        val sessionActivityPendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                Intent(this@AudioPlayerService, PlayerHolder.activityClass).apply {
                    action = Intent.ACTION_MAIN
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

         // An existing shared player is reused so the in-app UI and the session drive one
         // instance. Otherwise a new player is built and published to PlayerHolder.
         val player=  PlayerHolder.player

            if(player!=null) {
                mediaSession =
                    MediaSession.Builder(this, player).setId("AudioPlayerService").setCallback(callback)
                        .setSessionActivity(sessionActivityPendingIntent)
                        .build()

            }
             else{
        // The true flag lets the player manage audio focus itself, pausing or ducking when another
        // app takes over audio.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()

        // Built on the application context, with media sources reading through the cache data
        // source factory from PlayerUtils.
        val player2 = ExoPlayer.Builder(application)
            .setMediaSourceFactory(DefaultMediaSourceFactory(PlayerUtils.createCacheDataSourceFactory(application)))
            .setAudioAttributes(audioAttributes, true)
            .build()

        mediaSession = MediaSession.Builder(this, player2).setId("AudioPlayerService").setCallback(callback)
            .setSessionActivity(sessionActivityPendingIntent)
            .build()
                 // Stored after the session exists, so later readers of PlayerHolder.player,
                 // including a later onCreate, get this instance.
                 PlayerHolder.player = player2

    }
    }

    /**
     * Returning null before onCreate or after onDestroy makes the session service reject the
     * connection.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    /**
     * Releases only the session; the player stays referenced from PlayerHolder and is not released
     * here.
     */
    override fun onDestroy() {
        mediaSession?.run {
            release()
            mediaSession = null
        }
        super.onDestroy()
    }
    /**
     * Runs when the app's task is removed. With playWhenReady true and a non-empty queue, nothing
     * happens and playback goes on, while a paused player ends the service even with items queued.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {

        val session = mediaSession
        // Stop the service if playback is not requested or there is nothing to play
        if (session == null || !session.player.playWhenReady || session.player.mediaItemCount == 0) {
            stopSelf()
        }
    }

}
