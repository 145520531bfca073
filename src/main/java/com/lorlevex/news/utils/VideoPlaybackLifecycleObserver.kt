/*
 * Lifecycle observer that drives any owner implementing VideoPlayerHost: in a it marks the host as
 * in the foreground and resumes playback only when the host asks for it, and in d it clears that
 * flag and pauses.
 */
package com.lorlevex.news.utils

import androidx.lifecycle.f0_2
import androidx.lifecycle.k_2
import videoplayer.VideoPlayerHost

class VideoPlaybackLifecycleObserver : k_2 {

    override fun a(owner: f0_2) {
        // Owners that are not VideoPlayerHost are ignored.
        if (owner is VideoPlayerHost) {
            owner.setForeground( true )
            if( owner.shouldResumePlayback() )
                owner.resumePlayback()
        }
    }

    override fun onStart(owner: f0_2) {}

    override fun b(owner: f0_2) {}

    override fun d(owner: f0_2) {
        if (owner is VideoPlayerHost) {
            owner.setForeground( false )
            owner.pausePlayback()
        }
    }

    override fun onStop(owner: f0_2) {}

    override fun onDestroy(owner: f0_2) {}
}
