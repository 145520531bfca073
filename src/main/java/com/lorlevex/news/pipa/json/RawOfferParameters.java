/*
 * Maps the JSON that describes an offer screen: titles, raw HTML, web or markdown content, images,
 * benefits, purchasable products, paragraphs, review info and a layout list. Apart from the
 * constructor-built Image, the nested types are plain field holders that Gson fills from the
 * annotated keys. equals and hashCode cover a subset of the fields: webView, markdown, paragraphs
 * and layout are left out, so instances that differ only in those compare equal.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;


import java.util.Arrays;
import java.util.List;

@Keep
public class RawOfferParameters {
    @SerializedName("resourceId")
    public String resourceId;
    @SerializedName("html")
    public String html;
    @SerializedName("titleText")
    public String titleText;
    @SerializedName("titleSubText")
    public String titleSubText;
    /**
     * The JSON key "web" fills this field, so code looking for it by JSON name must use "web", not
     * "webView".
     */
    @SerializedName("web")
    public Content webView;
    @SerializedName("markdown")
    public Content markdown;

    @SerializedName("images")
    public List<Image> images;
    @SerializedName("benefitsTitle")
    public String benefitsTitle;
    @SerializedName("benefits")
    public List<Benefit> benefits;
    /**
     * Products shown on the offer; the list compares element by element through RawProduct.equals.
     */
    @SerializedName("googleOffers")
    public List<RawProduct> googleOffers;
    @SerializedName("paragraphs")
    public List<Paragraph> paragraphs;
    /**
     * Only the exact value "top" has a meaning in this class, through isRestoreAppStoreTop.
     */
    @SerializedName("restoreAppStore")
    public String restoreAppStore;
    @SerializedName("cancelText")
    public String cancelText;
    @SerializedName("eventCancel")
    public String eventCancel;
    @SerializedName("reviewInfo")
    public ReviewInfo reviewInfo;

    @SerializedName("layout")
    public List<LayoutItem> layout;

    public boolean isRestoreAppStoreTop() {
        // True only for exactly "top" in lowercase; null, empty or "Top" give false.
        return !TextUtils.isEmpty(restoreAppStore) && "top".equals(restoreAppStore);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawOfferParameters)) return false;
        RawOfferParameters other = (RawOfferParameters) o;
        // The nested lists compare through the element classes' own equals methods, which are
        // field based.
        return Objects.equals(this.resourceId, other.resourceId) &&
                Objects.equals(this.html, other.html) &&
                Objects.equals(this.titleText, other.titleText) &&
                Objects.equals(this.titleSubText, other.titleSubText) &&
                Objects.equals(this.images, other.images) &&
                Objects.equals(this.benefitsTitle, other.benefitsTitle) &&
                Objects.equals(this.benefits, other.benefits) &&
                Objects.equals(this.googleOffers, other.googleOffers) &&
                Objects.equals(this.cancelText, other.cancelText) &&
                Objects.equals(this.eventCancel, other.eventCancel) &&
                Objects.equals(this.restoreAppStore, other.restoreAppStore) &&
                Objects.equals(this.reviewInfo, other.reviewInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal offers hash alike.
        return Arrays.hashCode(new Object[]{resourceId, html, titleText, titleSubText, images,
                benefitsTitle, benefits, googleOffers, cancelText, eventCancel, restoreAppStore, reviewInfo});
    }

    /**
     * Has no equals of its own, so two Content objects are equal only when they are the same
     * instance.
     */
    public static class Content {
        @SerializedName("url")
        public String url;
        @SerializedName("content")
        public String content;
    }

    public static class Image {
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("description")
        public String description;

        /**
         * Only the URL is set; title and description stay null unless assigned later.
         */
        public Image(String url) {
            this.url = url;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Image)) return false;
            Image other = (Image) o;
            // All three fields take part, so images with the same URL but a different title are
            // unequal.
            return Objects.equals(this.url, other.url) &&
                    Objects.equals(this.title, other.title) &&
                    Objects.equals(this.description, other.description);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{url, title, description});
        }
    }

    public static class Benefit {
        @SerializedName("groupId")
        public String groupId;
        /**
         * A primitive, so a benefit without "support" in the JSON reads as false.
         */
        @SerializedName("support")
        public boolean support;
        @SerializedName("text")
        public String text;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Benefit)) return false;
            Benefit other = (Benefit) o;
            return this.support == other.support &&
                    Objects.equals(this.groupId, other.groupId) &&
                    Objects.equals(this.text, other.text);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{groupId, support, text});
        }
    }

    /**
     * Has no equals, and the layout field is not part of the offer's equals.
     */
    public static class LayoutItem {
        @SerializedName("name")
        public String name;
        @SerializedName("text")
        public String text;
        @SerializedName("url")
        public String url;
        @SerializedName("urls")
        public List<String> urls;
        @SerializedName("size")
        public String size;
    }

    public static class Paragraph {
        @SerializedName("text")
        public String text;
    }

    public static class ReviewInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subtitle;
        /**
         * Count and score are kept as strings exactly as they appear in the JSON; no number is
         * parsed here.
         */
        @SerializedName("count")
        public String count;
        @SerializedName("score")
        public String score;
        @SerializedName("reviews")
        public List<Review> reviews;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ReviewInfo)) return false;
            ReviewInfo other = (ReviewInfo) o;
            // subtitle is not compared or hashed, so two review blocks that differ only in
            // subtitle compare equal.
            return Objects.equals(this.title, other.title) &&
                    Objects.equals(this.count, other.count) &&
                    Objects.equals(this.score, other.score) &&
                    Objects.equals(this.reviews, other.reviews);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{title, count, score, reviews});
        }
    }

    public static class Review {
        @SerializedName("author")
        public String author;
        @SerializedName("text")
        public String text;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Review)) return false;
            Review other = (Review) o;
            // Two reviews are equal when both author and text match, with nulls matching nulls.
            return Objects.equals(this.author, other.author) &&
                    Objects.equals(this.text, other.text);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{author, text});
        }
    }
}
