/*
 * Forwards lifecycle pause and resume to the owner when it is a VideoContainer. On resume it also
 * resets owners that are a ResettableConfig; other owners are ignored.
 */
package app.util2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.analytics.ResettableConfig;

import app.home.VideoContainer;

public final class ResumePauseObserver implements DefaultLifecycleObserver {
    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner instanceof VideoContainer) {
            VideoContainer videoContainer = (VideoContainer) lifecycleOwner;
            // On pause the playing flag is cleared before onVideoResumed runs.
            videoContainer.onPlayingChanged(false);
            videoContainer.onVideoResumed();
        }
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner instanceof VideoContainer) {
            VideoContainer videoContainer = (VideoContainer) lifecycleOwner;
            videoContainer.onPlayingChanged(true);
            // onVideoHidden runs on resume only when the container reports that playback is
            // allowed.
            if (videoContainer.isPlaybackAllowed()) {
                videoContainer.onVideoHidden();
            }
        }
        // This is a separate check, so an owner of both types gets both treatments.
        if (lifecycleOwner instanceof ResettableConfig) {
            ((ResettableConfig) lifecycleOwner).onReset();
        }
    }
}
