package com.lorlevex.news.common;

import ads.AdCustomTargets;
import app.util.builder.a_2;
import app.util.builder.b_2;
import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import app.feed.PlayablePost;
import html.HtmlElement;
import app.model.NotificationTermEntity;

/**
 * Mutable post record with public fields. Only some PlayablePost properties have backing data; the
 * rest return fixed values.
 */
public class SimplePostModel implements PlayablePost {

    public GetAdsSettingsResponse.AdId adId = null;
    public int viewType;
    public long id;
    public String title;
    public HtmlElement htmlElement;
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
    public final HtmlElement getHtmlElement() {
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

    /**
     * An empty videoUrl is reported as null, the same as an absent one.
     */
    @Override
    public final String getVideoUrl() {
        return videoUrl != null && !videoUrl.isEmpty() ? videoUrl : null;
    }

    /**
     * Checks only for null, so an empty videoUrl counts here while getVideoUrl returns null.
     */
    @Override
    public final boolean hasVideo() {
        return videoUrl != null;
    }

    /**
     * This model carries no date, author or category, so these getters always return 0 or null.
     */
    @Override
    public final long getDate() {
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

    /**
     * categoryType, termId, videoId and enableComment are printed as fixed values, not read from
     * fields.
     */
    @Override
    public final String toString() {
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

    /**
     * adId and extraData take no part in equals or hashCode, so changing either leaves both
     * results unchanged.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimplePostModel)) {
            return false;
        }
        SimplePostModel other = (SimplePostModel) obj;

        // The constant arguments are identical for every pair of models, so only the field pairs
        // can make two models differ.
        a_2 b = new a_2();
        b.a(viewType, other.viewType);
        b.a(0, 0);
        b.b(id, other.id);
        b.a(0, 0);
        b.d(false, false);
        b.c(title, other.title);
        b.c(htmlElement, other.htmlElement);
        b.c(desc, other.desc);
        b.c(featuredImage, other.featuredImage);
        b.c(thumbnailImage, other.thumbnailImage);
        b.c(featuredImageCaption, other.featuredImageCaption);
        b.c(videoUrl, other.videoUrl);
        b.c(null, null);
        b.c(url, other.url);
        b.c(notificationSetting, other.notificationSetting);
        b.d(flag, other.flag);
        b.c(extraText, other.extraText);
        return b.a;
    }

    /**
     * Covers the same fields as equals in a different order. Adding a field to one needs the same
     * field in the other, or equal models could hash differently.
     */
    @Override
    public final int hashCode() {
        b_2 b = new b_2();
        b.a(viewType);
        b.a(0);
        b.b(id);
        b.c(title);
        b.c(htmlElement);
        b.a(0);
        b.c(desc);
        b.c(featuredImage);
        b.c(thumbnailImage);
        b.c(featuredImageCaption);
        b.c(videoUrl);
        b.c(null);
        b.c(url);
        b.d(false);
        b.c(notificationSetting);
        b.d(flag);
        b.c(extraText);
        return b.b;
    }
}
