/*
 * Contract for a feed post that can carry video and audio, exposing its media URLs, display text,
 * ids, dates and playback positions; most optional members default to empty strings, false or
 * no-ops, so implementers override only what they support.
 */
package app.feed;

import org.jsoup.nodes.Element;
import app.model.NotificationTermEntity;
import app.model.PostCount;

public interface PlayablePost {

    boolean hasVideo();

    String getVideoUrl();

    default String getTrailerVideoUrl() {
        return "";
    }

    // Post information

    default boolean isPremium() {
        return false;
    }

    String getTitle();

    String getFeaturedImage();

    String getThumbnailImage();

    default String getCatIconUrl() { return ""; }

    default String getUrl() { return ""; }

    long getAuthorId();

    String getAuthor();

    String getFeaturedImageCaption();

    String getDesc();

    long getDate();

    default boolean noUpdatedDate() { return true; }

    default long updatedDate() { return 0L; }

    long getId();

    int getViewType();

    /**
     * The default setter does nothing, so getViewType keeps returning the implementer's value
     * unless both methods are overridden.
     */
    default void setViewType(int viewType) {}

    default String getAudioUrl() { return ""; }

    default String getTrackAuthors() { return ""; }

    default String getPricatName() { return ""; }

    default Boolean hasAudio() { return false; }

    default Boolean getIsAudioPlay() { return false; }

    default void setIsAudioPlay(boolean isAudioPlay) {}

    default boolean enableComment() { return true; }

    default String getLabel() { return ""; }

    default String getPublisher() { return ""; }

    default String getPublisherIconUrl() { return ""; }

    default String getAuthorPhoto() { return ""; }

    default String getAuthorWithLinks() { return ""; }

    /**
     * Unlike the other text defaults, this one returns null rather than an empty string, so
     * callers must null-check the result.
     */
    default String getHomeViewType() { return null; }

    default String getVideoDuration() { return ""; }

    int getCatIdForApp();

    Element getHtmlElement();

    default PostCount getPostCount() {
        // A fresh PostCount is created on each call, so changes made to a returned instance are
        // not seen by the next call.
        return new PostCount();
    }

    default NotificationTermEntity getNotificationSetting() { return null; }

    default long getAudioPosition() {
        // -Long.MAX_VALUE is -9223372036854775807, one above Long.MIN_VALUE, so a check against
        // Long.MIN_VALUE will not match this default.
        return -Long.MAX_VALUE;
    }

    default long getVideoPosition() {
        return -Long.MAX_VALUE;
    }
}
