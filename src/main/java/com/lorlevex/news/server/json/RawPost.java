/*
 * Holds one post as decoded from the server's JSON by Gson and hands it to the feed through the
 * PlayablePost getters. Fields marked @Expose mirror JSON keys, while the unmarked ones (viewType,
 * featured, categoryName, element, rawPostCount, isBookmarked, videoPosition) are assigned by app
 * code after decoding. Many getters return fixed values such as empty strings, null, zero or false
 * without reading any field. Others derive their result from the fields, such as the joined author
 * names, a usable video URL or a fallback date. equals and hashCode cover the same nineteen
 * fields, so the two methods agree.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

import app.feed.PlayablePost;
import app.model.NotificationTermEntity;
import app.model.PostCount;
import app.dispatch2.HtmlUtils;

import com.lorlevex.news.server.json.social.RawPostCount;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Element;

public class RawPost implements PlayablePost {
    // common part of json data. if there are other fields not contained here, they should be put in detail post, but not this.
    @Expose
    @SerializedName("id")
    public long id;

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
     * Ordered author list. The first entry alone supplies getAuthorId and getAuthorPhoto, and
     * every entry feeds getAuthor. It stays null when the JSON has no author key, and each reader
     * guards against that.
     */
    @Expose
    @SerializedName("author")
    public List<RawAuthor> authorList = null;

    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;

    @Expose
    @SerializedName("thumbnail_small")
    public String thumbnailSmall;

    /**
     * May hold the literal text "false" instead of a URL, and getVideoUrl and hasVideo both treat
     * that text like an empty value.
     */
    @Expose
    @SerializedName("featured_video_url")
    public String featuredVideoUrl;

    @Expose
    @SerializedName("teaser_video_url")
    public String teaserVideoUrl;


    @Expose
    @SerializedName("featured_video_duration")
    public String featuredVideoDuration;

    @Expose
    @SerializedName("premium")
    public boolean premium;

    // indicate which viewHolder should be used.
    public int viewType;

    public boolean featured = false;

    public String categoryName;

    /**
     * Parsed HTML node returned as-is by getHtmlElement. It is also compared in equals, so two
     * posts with different node objects differ as far as that node's own equals decides.
     */
    public Element element;

    /**
     * Starts as an empty RawPostCount, so getPostCount can convert it even when no counts were
     * ever attached.
     */
    public RawPostCount rawPostCount = new RawPostCount();

    public Boolean isBookmarked;

    /**
     * Boxed so that null can stand for no stored position, which getVideoPosition turns into the
     * unset sentinel.
     */
    public Long videoPosition;

    @Expose
    @SerializedName("enable_comment")
    public boolean enableComment;

    @Expose
    @SerializedName("countries")
    public List<String> countries;

    // live chat url
    @Expose
    @SerializedName("live_chat_url")
    public String liveChatUrl;

    @Expose
    @SerializedName("live_info")
    public RawLiveInfo liveInfo;

    @Expose
    @SerializedName("article_type")
    public String articleType;

    @Override
    public long getId() {
        return id;
    }

    // unset time value
    @Override
    public long getAudioPosition() { return -9223372036854775807L; }

    @NonNull
    @Override
    public String getAudioUrl() { return ""; }

    @Override
    public Element getHtmlElement() {
        return element;
    }

    @Override
    public String getTitle() {
        // Passes the raw title through HtmlUtils.fromHtml on every call and returns the string
        // form of the result. The stored field keeps whatever markup it arrived with.
        return HtmlUtils.fromHtml(title).toString();
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getTrailerVideoUrl() {
        return teaserVideoUrl;
    }

    /**
     * Treats null, empty and the literal "false" alike, so "false" yields null and any other
     * non-empty text is returned unchanged. Unlike hasVideo, the teaser URL is never consulted
     * here.
     */
    @Override
    public String getVideoUrl() {
        // no usable video url gives null
        return TextUtils.isEmpty(featuredVideoUrl)||featuredVideoUrl.equals("false")?null:featuredVideoUrl;
    }

    @Override
    public String getThumbnailImage() {
        return thumbnail;
    }

    @Override
    public String getFeaturedImage() {
        return thumbnail;
    }

    @Override
    public String getUrl() {
        return link;
    }

    @Override
    public int getCatIdForApp() {
        return 0;
    }

    @Override
    public String getCatIconUrl() {
        return null;
    }

    @Override
    public NotificationTermEntity getNotificationSetting() {
        return null;
    }

    @Override
    public long getDate() {
        // A zero publishDate, as when the key is missing from the JSON, is replaced by the current
        // clock time in milliseconds, so the result then changes from call to call. Any non-zero
        // value is returned as stored.
        return publishDate==0?new Date().getTime():publishDate;
    }

    @Override
    public long updatedDate() {
        return 0;
    }

    @Override
    public boolean noUpdatedDate() {
        return true;
    }

    @Override
    public String getPricatName() {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public long getAuthorId() {
        // A null or empty list gives 0 instead of throwing. Otherwise only the first author's id
        // counts.
        if (authorList==null||authorList.isEmpty())
            return 0;

        return authorList.get(0).id;
    }

    @Override
    public PostCount getPostCount() {
        // Calls convertToPostCount on each request instead of keeping a result, so later changes
        // to rawPostCount show up in the next call.
        return rawPostCount.convertToPostCount();
    }

    @Override
    public Boolean hasAudio() {
        return false;
    }

    public void setIsAudioPlay(boolean isPlay) {

    }

    @Override
    public Boolean getIsAudioPlay() {
        return false;
    }

    public String getHomeViewType() {
        return null;
    }

    public String getPublisher() {
        return "";
    }

    public String getPublisherIconUrl() {
        return "";
    }

    public String getVideoDuration() {
        return "";
    }

    public String getLabel() {
        return "";
    }

    @Override
    public String getTrackAuthors() {
        return "";
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    public String getFeaturedImageCaption() {
        return null;
    }


    public String getAuthorPhoto() {
        // Same guard as getAuthorId, but a missing list gives null here rather than a placeholder
        // value.
        if (authorList == null || authorList.isEmpty())
            return null;
        return authorList.get(0).avatarUrl;
    }

    /**
     * Unboxes only when a position is present, avoiding the NullPointerException that
     * auto-unboxing a null Long would throw. The sentinel equals Long.MIN_VALUE + 1, the same
     * value getAudioPosition returns.
     */
    @Override
    public long getVideoPosition() {
        // unset time value when no position is stored
        return videoPosition==null?-9223372036854775807L:videoPosition;
    }

    @Override
    public String getAuthor() {
        // A null or empty list yields the text "N/A", unlike getAuthorPhoto, which yields null in
        // the same case.
        if (authorList == null || authorList.isEmpty()) {
            return "N/A";
        }
        StringBuilder authorString = new StringBuilder();
        int index = 0;
        for (RawAuthor author : authorList) {
            // The counter only tells the first author apart from later ones, so separators go
            // between names and never at the ends. For example, authors A, B and C give "A, B, C".
            if (index == 0) {
                authorString.append(author.getDisplayName());
            } else {
                authorString.append(", ").append(author.getDisplayName());
            }
            index++;
        }

        return authorString.toString();
    }

    public String getAuthorWithLinks() {
        return getAuthor();
    }

    @Override
    public boolean hasVideo() {
        // True when either URL is usable. A non-empty teaser alone is enough, so this can be true
        // while getVideoUrl returns null. The featured URL counts only if it is non-empty and not
        // "false".
        return (teaserVideoUrl != null && !teaserVideoUrl.isEmpty())
                || (featuredVideoUrl != null
                && !featuredVideoUrl.isEmpty() && !"false".equals(featuredVideoUrl));

    }

    public boolean enableComment() {
        return enableComment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a RawPostDetailsJsonData never equals a plain RawPost
        // holding the same values. RawPostDetailsJsonData declares no equals of its own, so its
        // extra fields are not compared.
        if (o == null || getClass() != o.getClass()) return false;

        RawPost rawPost = (RawPost) o;

        // Fields never passed to the builder, such as teaserVideoUrl, premium, countries,
        // liveChatUrl, liveInfo and articleType, have no effect on equality. Keep this list in
        // step with hashCode.
        EqualsBuilder builder = new EqualsBuilder();
        builder.appendLong(id, rawPost.id);
        builder.appendLong( publishDate,  rawPost.publishDate);
        builder.appendLong( updatedDate,  rawPost.updatedDate);
        builder.appendInt( viewType,  rawPost.viewType);
        builder.appendBoolean( featured,  rawPost.featured);
        builder.appendObject( link,  rawPost.link);
        builder.appendObject( title,  rawPost.title);
        builder.appendObject( authorList,  rawPost.authorList);
        builder.appendObject( thumbnail,  rawPost.thumbnail);
        builder.appendObject( thumbnailSmall,  rawPost.thumbnailSmall);
        builder.appendObject( featuredVideoUrl,  rawPost.featuredVideoUrl);
        builder.appendObject( featuredVideoDuration,  rawPost.featuredVideoDuration);
        builder.appendObject( categoryName,  rawPost.categoryName);
        builder.appendObject( element,  rawPost.element);
        builder.appendObject( rawPostCount,  rawPost.rawPostCount);
        builder.appendObject( isBookmarked,  rawPost.isBookmarked);
        builder.appendObject( videoPosition,  rawPost.videoPosition);
        builder.appendBoolean( enableComment,  rawPost.enableComment);
        builder.appendObject( featuredAudioUrl,  rawPost.featuredAudioUrl);
        return builder.isEquals;
    }

    @Override
    public int hashCode() {
        // Appends the same nineteen fields as equals, in a different order. Adding a field here
        // but not in equals would let two equal posts get different hash codes.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendLong(id);
        builder.appendObject(link);
        builder.appendObject(title);
        builder.appendLong(publishDate);
        builder.appendLong(updatedDate);
        builder.appendObject(authorList);
        builder.appendObject(thumbnail);
        builder.appendObject(thumbnailSmall);
        builder.appendObject(featuredVideoUrl);
        builder.appendObject(featuredVideoDuration);
        builder.appendInt(viewType);
        builder.appendBoolean(featured);
        builder.appendObject(categoryName);
        builder.appendObject(element);
        builder.appendObject(rawPostCount);
        builder.appendObject(isBookmarked);
        builder.appendObject(videoPosition);
        builder.appendBoolean(enableComment);
        builder.appendObject(featuredAudioUrl);
        return builder.hashCode();
    }

    @SerializedName("featured_audio_url")
    @Expose
    public String featuredAudioUrl;


}
