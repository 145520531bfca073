/*
 * Gson model of a notifications reply, with a converter that copies each RawNotificationPost into
 * a NotificationEntity. Several values land in fields named for something else: the small
 * thumbnail goes into summary, the featured video URL into subtitle, the audio URL into mediaUrl,
 * term_top_parent into viewType and the serialized live info into catIconUrl. Every entity gets
 * timestamp 0 and, when authors exist, the first author's name and page link.
 */
package com.lorlevex.news.server.json;

import app.model.Metadata2;
import app.model.NotificationTermEntity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

public class RawNotificationsResponse {
    @Expose @SerializedName("status")
    public String status;

    @Expose @SerializedName("data")
    public List<RawNotificationPost> posts;

    @NonNull
    public List<NotificationEntity> convertToNotifications() {
        ArrayList<NotificationEntity> notifications = new ArrayList<>();

        // This Gson reads and writes only @Expose fields, so the live info JSON drops
        // RawLiveStream's stream URL and shortlines fields and never includes contentItems.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // posts must be non-null; a reply without data throws NullPointerException before any
        // entity is built.
        for (RawNotificationPost post : posts) {
            NotificationEntity notification = new NotificationEntity();
            notification.entityId = post.id;
            notification.url = post.link;
            notification.title = post.title;
            notification.publishDate = post.publishDate;
            notification.updateDate = post.updatedDate;
            notification.thumbnailImage = post.thumbnail;
            notification.summary = post.thumbnailSmall;
            notification.subtitle = post.featuredVideoUrl;
            notification.mediaUrl = post.featuredAudioUrl;
            notification.catId = post.primaryCatId;

            notification.viewType = post.termTopParent;

            // Content that is missing, not JSON or shaped differently is ignored and leaves
            // catIconUrl unset. Gson returns null for a null or empty string, and the check below
            // skips that case.
            try {
                RawLiveInfoContent content = gson.fromJson(post.content, RawLiveInfoContent.class);
                if (content != null) {
                    // Holds the live_info object re-serialized as JSON, or the text null when
                    // content parsed but had no live_info key.
                    notification.catIconUrl = gson.toJson(content.liveInfo);
                }
            } catch (Exception e) {
                // ignore
            }

            // Notification of livestream doesn't have "updated_date".
            notification.timestamp = 0;

            if (post.authorList != null && !post.authorList.isEmpty()) {
                notification.authorInfo = new Metadata2();
                notification.authorInfo.headline = post.authorList.get(0).name;
                notification.authorInfo.contentType = post.authorList.get(0).pageLink;
            }

            notifications.add(notification);
        }
        return notifications;
    }

    /**
     * Notification posts carry no audio, publisher or update data, so the inherited accessors
     * return fixed values. noUpdatedDate returning true goes with updatedDate returning 0, and
     * getNotificationSetting and getHomeViewType return null.
     */
    public static class RawNotificationPost extends RawPost {
        @Expose @SerializedName("primary_cat_id")
        public int primaryCatId;

        @Expose @SerializedName("term_top_parent")
        public int termTopParent;

        @Expose @SerializedName("content")
        // JSON text that may hold the livestream info
        public String content;

        @Override
        public void setIsAudioPlay(boolean playState) {

        }

        @Override
        public NotificationTermEntity getNotificationSetting() {
            return null;
        }

        @Override
        public Boolean getIsAudioPlay() {
            return false;
        }

        @Override
        public Boolean hasAudio() {
            return false;
        }

        @NonNull
        @Override
        public String getAudioUrl() {
            return "";
        }

        @Override
        public String getPublisher() {
            return "";
        }

        @Override
        public String getTrackAuthors() {
            return "";
        }

        @Override
        public String getVideoDuration() {
            return "";
        }

        @Override
        public String getPublisherIconUrl() {
            return "";
        }

        @Override
        public long updatedDate() {
            return 0;
        }

        @Override
        public long getAudioPosition() {
            // A fixed value equal to Long.MIN_VALUE + 1 for every post.
            return -9223372036854775807L;
        }

        @Override
        public boolean noUpdatedDate() {
            return true;
        }

        @Override
        public boolean isPremium() {
            return false;
        }

        @Override
        public String getHomeViewType() {
            return null;
        }
    }

    public static class RawLiveInfoContent {
        @Expose @SerializedName("live_info")
        RawLiveStream liveInfo;
    }
}
