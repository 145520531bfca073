package im.ene.toro;

import android.view.View;

import im.ene.toro.media.MediaEvent;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that a {@link Container} can play, pause and release.
 */
public interface ToroPlayer {

    interface PlaybackListener {

        void onStarted();

        void onPaused();

        void onReleased();

        void onBuffering();

        void onCompleted();
    }

    interface ErrorListener {

        void onError(Exception e);
    }

    interface MediaListener {

        void onMediaEvent(MediaEvent event);
    }

    View getPlayerView();

    /**
     * @return true if the player can play now.
     */
    boolean canPlay();

    /**
     * Initialize the player with the media to play and the given {@link PlaybackInfo}.
     * @param container The container
     * @param playbackInfo PlaybackInfo to start from
     */
    void initialize(Container container, PlaybackInfo playbackInfo);

    /**
     * Begin playback.
     */
    void play();

    /**
     * pause the playback.
     */
    void pause();

    /**
     * Check if the player is playing.
     *
     * @return true if the player is playing, false otherwise.
     */
    boolean isPlaying();

    /**
     * Release the player.
     */
    void release();

    /**
     * Get the current playback state.
     * @return Current PlaybackInfo
     */
    PlaybackInfo getPlaybackInfo();

    // Specify the order to play
    int getPlayerOrder();

    /**
     * Forwards each callback to every registered listener. Being a set, it ignores duplicate
     * registrations. Iteration runs over a snapshot, so a listener may add or remove listeners
     * during dispatch without a ConcurrentModificationException. The change takes effect from the
     * next callback. An exception from one listener stops delivery to the rest.
     */
    class PlaybackListenerSet extends CopyOnWriteArraySet<PlaybackListener>
            implements PlaybackListener {
        @Override public void onStarted() {
            for (Iterator<PlaybackListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onStarted();
            }
        }

        @Override public void onPaused() {
            for (Iterator<PlaybackListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onPaused();
            }
        }

        @Override public void onReleased() {
            for (Iterator<PlaybackListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onReleased();
            }
        }

        @Override public void onBuffering() {
            for (Iterator<PlaybackListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onBuffering();
            }
        }

        @Override public void onCompleted() {
            for (Iterator<PlaybackListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onCompleted();
            }
        }
    }

    /**
     * Passes the same MediaEvent to every registered listener, with the same snapshot iteration as
     * PlaybackListenerSet.
     */
    class MediaListenerSet extends CopyOnWriteArraySet<MediaListener>
            implements MediaListener {
        @Override public void onMediaEvent(MediaEvent event) {
            for (Iterator<MediaListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onMediaEvent(event);
            }
        }
    }

    /**
     * Hands the same exception to every registered listener in turn. If one of them throws, the
     * later listeners are not called.
     */
    class ErrorListenerSet extends CopyOnWriteArraySet<ErrorListener>
        implements ErrorListener {

        @Override
        public void onError(Exception e) {
            for (Iterator<ErrorListener> iterator = iterator(); iterator.hasNext(); ) {
                iterator.next().onError(e);
            }
        }
    }

}
