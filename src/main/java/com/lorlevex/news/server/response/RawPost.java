/*
 * Holds the post fields shared by listing and detail replies, mapped from JSON keys by Gson
 * annotations, and implements ListItem on top of them. Getters fill gaps in the data: a missing
 * author list gives "N/A" or null, a zero publish date gives the current time, and null boxed
 * fields become false or 0. Formatting of title, byline, date and share text is delegated to
 * TitleSanitizer and PostFormatter, and video handling to VideoUrls. equals and hashCode cover
 * every field and are reused by subclasses through super calls.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.common.ListItem;
import com.lorlevex.news.common.PostFormatter;
import com.lorlevex.news.db.entities.dbMeta;
import com.lorlevex.news.text.TitleSanitizer;
import com.lorlevex.news.util.VideoUrls;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.Date;
import java.util.List;

/**
 * Basic post details class containing information retrieved from API server.
 *
 */
public class RawPost implements ListItem {
    @Expose
    @SerializedName("id")
    public long postId;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("publish_date")
    public long publishDate;

    @Expose
    @SerializedName("updated_date")
    public long updatedDate;

    /**
     * Starts as null, not an empty list; both author getters check for null and for empty.
     */
    @Expose
    @SerializedName("author")
    public List<Author> authors = null;

    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;

    @Expose
    @SerializedName("thumbnail_small")
    public String thumbnailSmall;

    @Expose
    @SerializedName("featured_video_url")
    public String featuredVideoUrl;

    @Expose
    @SerializedName("featured_video_duration")
    public String featuredVideoDuration;

    public int ordinal;

    public boolean locked = false;
    public int variant;
    public String authorSlug;
    public h.b.f.i bundle;

    /**
     * Starts as a fresh holder so getMeta can call into it without a null check.
     */
    public PostMetaHolder metadata = new PostMetaHolder();
    public Boolean flagged;
    public Long updatedAt;

    @Override
    public long getId() {
        return this.postId;
    }

    @Override
    public String getTitle() {
        return TitleSanitizer.sanitize(this.title).toString();
    }

    /**
     * Joins each author's display name with "; ", so authors A and B give "A; B" and a single
     * author gives just that name. The local StringBuilder shadows the authors field, which is why
     * the loop reads this.authors.
     */
    @Override
    public String getAuthorNames() {
        if (authors == null || authors.isEmpty()) {
            return "N/A";
        }

        final StringBuilder authors = new StringBuilder();
        int counter = 0;
        for (final Author author : this.authors) {
            // counter++ == 0 is true only on the first pass, so no separator precedes the first
            // name.
            if (counter++ == 0) {
                authors.append(author.getDisplayName());
            } else {
                authors.append("; ").append(author.getDisplayName());
            }
        }

        return authors.toString();
    }

    /**
     * Returns only the first author's slug, or null when there are no authors.
     */
    @Override
    public String getAuthorSlug() {
        if (authors == null || authors.isEmpty()) {
            return null;
        }
        return authors.get(0).slug;
    }

    @Override
    public String getCategoryName() { return null; }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public String getByline() {
        return PostFormatter.byline(this);
    }

    @Override
    public String getLink() {
        return this.link;
    }

    @Override
    public String getEmbedCode() {
        return null;
    }

    /**
     * A publishDate of 0 is treated as unknown and replaced by the current time in milliseconds,
     * so repeated calls on such a post return different values.
     */
    @Override
    public long getPublishTime() {
        return this.publishDate == 0 ? new Date().getTime() : this.publishDate;
    }

    @Override
    public String getVideoSource() {
        return VideoUrls.source(this.featuredVideoUrl);
    }

    /**
     * Returns null for a null URL or the literal "false"; any other value, including an empty
     * string, goes to VideoUrls.videoId.
     */
    @Override
    public String getVideoId() {
        if (this.featuredVideoUrl != null && !this.featuredVideoUrl.equals("false")) {
            return VideoUrls.videoId(this.featuredVideoUrl);
        }
        return null;
    }

    @Override
    public String getDateText() {
        return PostFormatter.dateText(this);
    }

    /**
     * All three checks are needed, because null, an empty string and the literal "false" each
     * count as no video.
     */
    @Override
    public boolean hasFeaturedVideo() {
        return this.featuredVideoUrl != null
                && !this.featuredVideoUrl.isEmpty()
                && !"false".equals(this.featuredVideoUrl);
    }

    /**
     * Unboxes updatedAt, using 0 when it is null so that unboxing does not throw
     * NullPointerException.
     */
    @Override
    public long getUpdatedAt() {
        return this.updatedAt == null ? 0 : this.updatedAt;
    }

    @Override
    public boolean isFlagged() {
        return this.flagged == null ? false : this.flagged;
    }

    @Override
    public String getShareText() {
        return PostFormatter.shareText(this);
    }

    @Override
    public dbMeta getMeta() { return this.metadata.getMeta(); }

    @Override
    public h.b.f.i getBundle() {
        return this.bundle;
    }

    @Override
    public int getOrdinal() {
        return this.ordinal;
    }

    @Override
    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Returns the same thumbnail as getThumbnail; neither getter uses thumbnailSmall.
     */
    @Override
    public String getImageUrl() {
        return this.thumbnail;
    }

    @Override
    public String getSectionName() {
        return "";
    }

    @Override
    public String getImageCaption() {
        return null;
    }

    /**
     * Base value 0; RawPostHome overrides it with its top_cat_id.
     */
    @Override
    public int getTopCategoryId() {
        return 0;
    }

    // Overriding the object identity methods

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a RawPost never equals an instance of a subclass, and
        // subclasses reuse this method through super.equals.
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        final RawPost castedObj = (RawPost) o;
        final EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.postId, castedObj.postId);
        builder.append(this.publishDate, castedObj.publishDate);
        builder.append(this.updatedDate, castedObj.updatedDate);
        builder.append(this.ordinal, castedObj.ordinal);
        builder.append(this.locked, castedObj.locked);
        builder.append(this.variant, castedObj.variant);
        builder.append(this.link, castedObj.link);
        builder.append(this.title, castedObj.title);
        builder.append(this.authors, castedObj.authors);
        builder.append(this.thumbnail, castedObj.thumbnail);
        builder.append(this.thumbnailSmall, castedObj.thumbnailSmall);
        builder.append(this.featuredVideoUrl, castedObj.featuredVideoUrl);
        builder.append(this.featuredVideoDuration, castedObj.featuredVideoDuration);
        builder.append(this.authorSlug, castedObj.authorSlug);
        builder.append(this.bundle, castedObj.bundle);
        builder.append(this.metadata, castedObj.metadata);
        builder.append(this.flagged, castedObj.flagged);
        builder.append(this.updatedAt, castedObj.updatedAt);

        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in a different order, which keeps the two
        // consistent.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(this.postId);
        builder.append(this.link);
        builder.append(this.title);
        builder.append(this.publishDate);
        builder.append(this.updatedDate);
        builder.append(this.authors);
        builder.append(this.thumbnail);
        builder.append(this.thumbnailSmall);
        builder.append(this.featuredVideoUrl);
        builder.append(this.featuredVideoDuration);
        builder.append(this.ordinal);
        builder.append(this.locked);
        builder.append(this.variant);
        builder.append(this.authorSlug);
        builder.append(this.bundle);
        builder.append(this.metadata);
        builder.append(this.flagged);
        builder.append(this.updatedAt);

        return builder.toHashCode();
    }
}
