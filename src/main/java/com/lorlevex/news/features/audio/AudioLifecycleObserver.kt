/*
 * Singleton lifecycle observer that keeps the shared AudioPlaybackState in step with an activity
 * and decides whether text-to-speech audio goes on in TextToSpeechAudioService. On stop, an
 * existing active service leads to starting that service; otherwise playback is paused and the
 * state is flagged as in the background. On destroy, only a finishing activity clears the resumed
 * flag and stops the service, and only when that background flag is set.
 */
package com.lorlevex.news.features.audio

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.f0_2
import androidx.lifecycle.k_2
import compat.ServiceStarter
import playback.AudioPlaybackState
import tasks.DelayedStartTask

object AudioLifecycleObserver: k_2 {

    override fun a(owner: f0_2) {
        // Do nothing
    }

    override fun b(owner: f0_2) {
        AudioPlaybackState.isResumed = true
    }

    override fun d(owner: f0_2) {
        // Do nothing
    }

    override fun onDestroy(owner: f0_2) {
        // A destroy with isFinishing false, such as a configuration change, leaves all playback
        // state untouched.
        if (owner is Activity && owner.isFinishing) {
            AudioPlaybackState.isResumed = false
            AudioPlaybackState.mediaSession?.d()
            if (AudioPlaybackState.isInBackground)  {
                val intent = Intent(owner, TextToSpeechAudioService::class.java)
                owner.stopService(intent)
            }
        }
    }

    override fun onStart(owner: f0_2) {
        AudioPlaybackState.mediaSession?.e(true)
        if (owner is Activity) {
            Handler(Looper.getMainLooper()).apply {
                // The task is posted to the main looper rather than run inline, so it runs after
                // onStart returns and also receives the handler.
                post(DelayedStartTask(owner, this@apply, 7))
            }
        }
    }

    override fun onStop(owner: f0_2) {
        if (AudioPlaybackState.activeService != null) {
            AudioPlaybackState.isInBackground = false
            if (owner is Activity) {
                val intent = Intent(owner, TextToSpeechAudioService::class.java)
                // API 26 and later go through ServiceStarter.startForegroundService; older
                // versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.startForegroundService(owner, intent)
                } else {
                    owner.startService(intent)
                }
            }
        } else {
            AudioPlaybackState.isInBackground = true
            AudioPlaybackState.mediaSession?.e(false)
            AudioPlaybackState.player?.pause()
        }
    }

}
