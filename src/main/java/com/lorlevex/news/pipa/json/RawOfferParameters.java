package com.lorlevex.news.pipa.json;

import android.text.TextUtils;

import androidx.annotation.Keep;

import serialization.JsonField;

import util.Logger2;

import java.util.Arrays;
import java.util.List;

/**
 * Offer screen parameters parsed from JSON.
 */
@Keep
public class RawOfferParameters {
    @JsonField("resourceId")
    public String resourceId;
    @JsonField("html")
    public String html;
    @JsonField("titleText")
    public String titleText;
    @JsonField("titleSubText")
    public String titleSubText;
    /**
     * webView, markdown, paragraphs and layout are left out of equals() and hashCode().
     */
    @JsonField("web")
    public Content webView;
    @JsonField("markdown")
    public Content markdown;

    @JsonField("images")
    public List<Image> images;
    @JsonField("benefitsTitle")
    public String benefitsTitle;
    @JsonField("benefits")
    public List<Benefit> benefits;
    @JsonField("googleOffers")
    public List<RawProduct> googleOffers;
    @JsonField("paragraphs")
    public List<Paragraph> paragraphs;
    @JsonField("restoreAppStore")
    public String restoreAppStore;
    @JsonField("cancelText")
    public String cancelText;
    @JsonField("eventCancel")
    public String eventCancel;
    @JsonField("reviewInfo")
    public ReviewInfo reviewInfo;

    @JsonField("layout")
    public List<LayoutItem> layout;

    /**
     * This is true only for the exact, case-sensitive value "top". A null or empty value gives
     * false.
     */
    public boolean isRestoreAppStoreTop() {
        return !TextUtils.isEmpty(restoreAppStore) && "top".equals(restoreAppStore);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawOfferParameters)) return false;
        RawOfferParameters other = (RawOfferParameters) o;
        return Logger2.equal(this.resourceId, other.resourceId) &&
                Logger2.equal(this.html, other.html) &&
                Logger2.equal(this.titleText, other.titleText) &&
                Logger2.equal(this.titleSubText, other.titleSubText) &&
                Logger2.equal(this.images, other.images) &&
                Logger2.equal(this.benefitsTitle, other.benefitsTitle) &&
                Logger2.equal(this.benefits, other.benefits) &&
                Logger2.equal(this.googleOffers, other.googleOffers) &&
                Logger2.equal(this.cancelText, other.cancelText) &&
                Logger2.equal(this.eventCancel, other.eventCancel) &&
                Logger2.equal(this.restoreAppStore, other.restoreAppStore) &&
                Logger2.equal(this.reviewInfo, other.reviewInfo);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{resourceId, html, titleText, titleSubText, images,
                benefitsTitle, benefits, googleOffers, cancelText, eventCancel, restoreAppStore, reviewInfo});
    }

    /**
     * Content, LayoutItem and Paragraph do not override equals(), so two of them are equal only
     * when they are the same instance.
     */
    public static class Content {
        @JsonField("url")
        public String url;
        @JsonField("content")
        public String content;
    }

    public static class Image {
        @JsonField("title")
        public String title;
        @JsonField("url")
        public String url;
        @JsonField("description")
        public String description;

        /**
         * Only the url is set. Title and description stay null until parsed values fill them.
         */
        public Image(String url) {
            this.url = url;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Image)) return false;
            Image other = (Image) o;
            return Logger2.equal(this.url, other.url) &&
                    Logger2.equal(this.title, other.title) &&
                    Logger2.equal(this.description, other.description);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{url, title, description});
        }
    }

    public static class Benefit {
        @JsonField("groupId")
        public String groupId;
        @JsonField("support")
        public boolean support;
        @JsonField("text")
        public String text;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Benefit)) return false;
            Benefit other = (Benefit) o;
            return this.support == other.support &&
                    Logger2.equal(this.groupId, other.groupId) &&
                    Logger2.equal(this.text, other.text);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{groupId, support, text});
        }
    }

    public static class LayoutItem {
        @JsonField("name")
        public String name;
        @JsonField("text")
        public String text;
        @JsonField("url")
        public String url;
        @JsonField("urls")
        public List<String> urls;
        @JsonField("size")
        public String size;
    }

    public static class Paragraph {
        @JsonField("text")
        public String text;
    }

    public static class ReviewInfo {
        @JsonField("title")
        public String title;
        @JsonField("subtitle")
        public String subtitle;
        @JsonField("count")
        public String count;
        @JsonField("score")
        public String score;
        @JsonField("reviews")
        public List<Review> reviews;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ReviewInfo)) return false;
            ReviewInfo other = (ReviewInfo) o;
            // subtitle takes no part in equality or the hash, so two infos that differ only in
            // subtitle compare equal.
            return Logger2.equal(this.title, other.title) &&
                    Logger2.equal(this.count, other.count) &&
                    Logger2.equal(this.score, other.score) &&
                    Logger2.equal(this.reviews, other.reviews);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{title, count, score, reviews});
        }
    }

    public static class Review {
        @JsonField("author")
        public String author;
        @JsonField("text")
        public String text;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Review)) return false;
            Review other = (Review) o;
            return Logger2.equal(this.author, other.author) &&
                    Logger2.equal(this.text, other.text);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{author, text});
        }
    }
}
