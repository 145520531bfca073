/*
 * Mutable post record whose public fields are assigned directly and read back through the
 * PlayablePost getters. Several getters ignore the fields and return fixed values, and the video
 * URL is normalised when read. equals and hashCode are built from the same set of varying fields,
 * so posts that compare equal also hash alike.
 */
package com.lorlevex.news.common;

import ads.AdCustomTargets;
import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;
import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import app.feed.PlayablePost;
import org.jsoup.nodes.Element;
import app.model.NotificationTermEntity;

public class SimplePostModel implements PlayablePost {

    /**
     * adId and extraData take no part in equals, hashCode or toString. Two posts that differ only
     * in these two fields compare equal.
     */
    public GetAdsSettingsResponse.AdId adId = null;
    public int viewType;
    public long id;
    public String title;
    public Element htmlElement;
    public String desc;
    public String featuredImage;
    public String thumbnailImage;
    public String featuredImageCaption;
    public String videoUrl;
    public String url;
    public NotificationTermEntity notificationSetting;
    public AdCustomTargets extraData;
    public String extraText;
    public boolean flag;

    @Override
    public final int getViewType() {
        return viewType;
    }

    @Override
    public final long getId() {
        return id;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final Element getHtmlElement() {
        return htmlElement;
    }

    @Override
    public final String getDesc() {
        return desc;
    }

    @Override
    public final String getFeaturedImage() {
        return featuredImage;
    }

    @Override
    public final String getFeaturedImageCaption() {
        return featuredImageCaption;
    }

    @Override
    public final String getThumbnailImage() {
        return thumbnailImage;
    }

    @Override
    public final String getVideoUrl() {
        // An empty string is reported as null, so callers get either a non-empty URL or null; for
        // example, videoUrl = "" yields null.
        return videoUrl != null && !videoUrl.isEmpty() ? videoUrl : null;
    }

    @Override
    public final boolean hasVideo() {
        // Tests only for null, so with videoUrl set to "" this returns true while getVideoUrl
        // returns null.
        return videoUrl != null;
    }

    @Override
    public final long getDate() {
        // This getter and the five below it return fixed 0 or null values whatever the fields
        // hold, so this model carries no date, category or author data.
        return 0;
    }

    @Override
    public final String getPricatName() {
        return null;
    }

    @Override
    public final String getCatIconUrl() {
        return null;
    }

    @Override
    public final String getAuthor() {
        return null;
    }

    @Override
    public final long getAuthorId() {
        return 0;
    }

    @Override
    public final int getCatIdForApp() {
        return 0;
    }

    @Override
    public final NotificationTermEntity getNotificationSetting() {
        return notificationSetting;
    }

    @Override
    public final String toString() {
        // categoryType, termId, videoId and enableComment always print as 0, 0, null and false.
        // adId, extraData, flag, extraText and notificationSetting are not printed.
        return "SimplePostModel{" +
                "type=" + viewType +
                ", categoryType=" + 0 +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", htmlElement=" + htmlElement +
                ", termId=" + 0 +
                ", desc='" + desc + '\'' +
                ", featuredImage='" + featuredImage + '\'' +
                ", thumbnailImage='" + thumbnailImage + '\'' +
                ", featuredImageCaption='" + featuredImageCaption + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoId='" + null + '\'' +
                ", url='" + url + '\'' +
                ", enableComment=" + false +
                '}';
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimplePostModel)) {
            return false;
        }
        SimplePostModel other = (SimplePostModel) obj;

        // Constant appends such as appendInt(0, 0) always match and cannot change the result. The
        // outcome rests on viewType, id, the string fields, htmlElement (through its own equals),
        // notificationSetting, flag and extraText.
        EqualsBuilder b = new EqualsBuilder();
        b.appendInt(viewType, other.viewType);
        b.appendInt(0, 0);
        b.appendLong(id, other.id);
        b.appendInt(0, 0);
        b.appendBoolean(false, false);
        b.appendObject(title, other.title);
        b.appendObject(htmlElement, other.htmlElement);
        b.appendObject(desc, other.desc);
        b.appendObject(featuredImage, other.featuredImage);
        b.appendObject(thumbnailImage, other.thumbnailImage);
        b.appendObject(featuredImageCaption, other.featuredImageCaption);
        b.appendObject(videoUrl, other.videoUrl);
        b.appendObject(null, null);
        b.appendObject(url, other.url);
        b.appendObject(notificationSetting, other.notificationSetting);
        b.appendBoolean(flag, other.flag);
        b.appendObject(extraText, other.extraText);
        return b.isEquals;
    }

    @Override
    public final int hashCode() {
        // Feeds in the same varying fields as equals, plus constants that are identical for every
        // post. Two posts equal under equals therefore give the builder identical input and get
        // the same hash.
        HashCodeBuilder b = new HashCodeBuilder();
        b.appendInt(viewType);
        b.appendInt(0);
        b.appendLong(id);
        b.appendObject(title);
        b.appendObject(htmlElement);
        b.appendInt(0);
        b.appendObject(desc);
        b.appendObject(featuredImage);
        b.appendObject(thumbnailImage);
        b.appendObject(featuredImageCaption);
        b.appendObject(videoUrl);
        b.appendObject(null);
        b.appendObject(url);
        b.appendBoolean(false);
        b.appendObject(notificationSetting);
        b.appendBoolean(flag);
        b.appendObject(extraText);
        return b.parseParentheses;
    }
}
