/*
 * Declares the callbacks for player events, state changes, progress, errors and seeks, on top of
 * the registration, data and stop methods inherited from SessionSource.
 */
package app.listeners;

import app.telemetry.DocumentaryHolder;
import app.telemetry.ImageLoadListener;
import app.telemetry.NewsletterItem;
import app.telemetry.ProgressEvent;
import app.telemetry.TrackEvent;

public interface SessionListener extends SessionSource {
    void onPlayerEvent(DocumentaryHolder playbackInfo);
    void onStateChanged(ImageLoadListener state);
    void onProgress(ProgressEvent update);
    void onError(TrackEvent error);
    void onSeek(NewsletterItem item);
}
