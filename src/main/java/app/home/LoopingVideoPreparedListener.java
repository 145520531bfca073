/*
 * Once the media is prepared, turns on looping so the clip restarts at its end, then starts the
 * VideoView.
 */
package app.home;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class LoopingVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public LoopingVideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        this.videoView.start();
    }
}
