/*
 * Gson maps a JSON response onto these nested classes: the top object holds sections, each section
 * holds posts plus an optional more-link, and a post can carry an author list, a label and an
 * external-code block. Gson fills each class through its public fields, and a field whose JSON key
 * is absent keeps its Java default (null, 0, false) unless an initializer sets it. Every class
 * defines value equality over all of its fields. Each hashCode folds the field hashes with a
 * multiplier of 31, so a field added to equals must also be added to hashCode.
 */
package com.lorlevex.news.server.json.top;

import com.lorlevex.news.server.json.RawAuthor;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;


/**
 * Two responses are equal exactly when their section lists are equal, so equality depends on every
 * nested class's equals.
 */
public class GetTopPostsListResponse {
    
    /**
     * Stays null when the key is missing, and both equals and hashCode go through Objects helpers
     * that accept null.
     */
    @SerializedName("sections")
    public List<Section> sections;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetTopPostsListResponse that = (GetTopPostsListResponse) o;
        // List equality compares element by element in order, so the same sections in a different
        // order are not equal.
        return Objects.equals(sections, that.sections);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sections);
    }

    /**
     * The two sizes are plain ints, so a missing "height" or "width" reads as 0 rather than null.
     */
    public static class ExternalCode {
        @SerializedName("height")
        public int height;
        @SerializedName("webview")
        public String webview;
        @SerializedName("width")
        public int width;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ExternalCode that = (ExternalCode) o;
            return height == that.height &&
                    width == that.width &&
                    Objects.equals(webview, that.webview);
        }

        @Override
        public int hashCode() {
            int result = height * 31;
            // The fold runs height, then webview, then width. For example, height 2, webview null
            // (hash 0) and width 3 gives 2*31 = 62, then (0+62)*31+3 = 1925.
            return (Objects.hashCode(webview) + result) * 31 + width;
        }
    }

    public static class Label {
        @SerializedName("background_color")
        public String backgroundColor;
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Label label = (Label) o;
            return Objects.equals(backgroundColor, label.backgroundColor) &&
                    Objects.equals(color, label.color) &&
                    Objects.equals(text, label.text);
        }

        @Override
        public int hashCode() {
            // Hashes backgroundColor, color and text in that order, and each null field
            // contributes 0.
            int result = Objects.hashCode(backgroundColor) * 31;
            result = (Objects.hashCode(color) + result) * 31;
            return Objects.hashCode(text) + result;
        }
    }

    /**
     * A section's link to further content; isEmpty treats it as absent when its id is 0.
     */
    public static class MoreLink {
        @SerializedName("id")
        public int id;
        @SerializedName("text")
        public String text;
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MoreLink moreLink = (MoreLink) o;
            return id == moreLink.id &&
                    Objects.equals(text, moreLink.text) &&
                    Objects.equals(type, moreLink.type) &&
                    Objects.equals(url, moreLink.url);
        }

        @Override
        public int hashCode() {
            // Same fold as Label, with id used directly as its own hash before text, type and url.
            int result = id * 31;
            result = (Objects.hashCode(text) + result) * 31;
            result = (Objects.hashCode(type) + result) * 31;
            return Objects.hashCode(url) + result;
        }

        public boolean isEmpty() {
            // Because id is a primitive int, a morelink object with no "id" key also counts as
            // empty, as does an explicit id of 0.
            return id == 0;
        }
    }

    public static class RawPost {
        @SerializedName("enable_comment")
        public boolean enableComment = true;

        @SerializedName("id")
        public long id;

        /**
         * Builds a post that has only its id set; every other field keeps its default, and
         * enableComment stays true.
         */
        public RawPost(long id) {
            this.id = id;
        }

        public RawPost() {}

        @SerializedName("author")
        public List<RawAuthor> authorList;
        @SerializedName("autoplay")
        public boolean autoplay;
        @SerializedName("bookmark")
        public boolean bookmark;
        @SerializedName("description")
        public String description;
        @SerializedName("externalcode")
        public ExternalCode externalCode;
        @SerializedName("featured_video_duration")
        public String featuredVideoDuration;
        @SerializedName("featured_video_url")
        public String featuredVideoUrl;
        @SerializedName("group")
        public String group;
        @SerializedName("groupstyle")
        public String groupStyle;
        @SerializedName("label")
        public Label label;
        @SerializedName("link")
        public String link;
        @SerializedName("premium")
        public boolean premium;
        @SerializedName("publish_date")
        public long publishDate;
        @SerializedName("teaser_video_url")
        public String teaserVideoUrl;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("thumbnail_small")
        public String thumbnailSmall;
        @SerializedName("title")
        public String title;
        @SerializedName("top_cat_id")
        public int topCatId;
        @SerializedName("top_cat_image")
        public String topCatImage;
        @SerializedName("top_cat_name")
        public String topCatName;
        @SerializedName("type")
        public String type;
        @SerializedName("updated_date")
        public long updatedDate;
        /**
         * Primitives are compared with == and references with Objects.equals, so two posts whose
         * authorList is null on both sides are still equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RawPost rawPost = (RawPost) o;
            return autoplay == rawPost.autoplay &&
                    bookmark == rawPost.bookmark &&
                    enableComment == rawPost.enableComment &&
                    id == rawPost.id &&
                    premium == rawPost.premium &&
                    publishDate == rawPost.publishDate &&
                    topCatId == rawPost.topCatId &&
                    updatedDate == rawPost.updatedDate &&
                    Objects.equals(authorList, rawPost.authorList) &&
                    Objects.equals(description, rawPost.description) &&
                    Objects.equals(externalCode, rawPost.externalCode) &&
                    Objects.equals(featuredVideoDuration, rawPost.featuredVideoDuration) &&
                    Objects.equals(featuredVideoUrl, rawPost.featuredVideoUrl) &&
                    Objects.equals(group, rawPost.group) &&
                    Objects.equals(groupStyle, rawPost.groupStyle) &&
                    Objects.equals(label, rawPost.label) &&
                    Objects.equals(link, rawPost.link) &&
                    Objects.equals(teaserVideoUrl, rawPost.teaserVideoUrl) &&
                    Objects.equals(thumbnail, rawPost.thumbnail) &&
                    Objects.equals(thumbnailSmall, rawPost.thumbnailSmall) &&
                    Objects.equals(title, rawPost.title) &&
                    Objects.equals(topCatImage, rawPost.topCatImage) &&
                    Objects.equals(topCatName, rawPost.topCatName) &&
                    Objects.equals(type, rawPost.type);
        }

        @Override
        public int hashCode() {
            // The fields are folded in alphabetical order, which is not the order equals checks
            // them; every step multiplies the running value by 31 before the next field is added.
            int result = ((Objects.hashCode(authorList) * 31 + Boolean.hashCode(autoplay)) * 31 + Boolean.hashCode(bookmark)) * 31;
            result = ((Objects.hashCode(description) + result) * 31 + Boolean.hashCode(enableComment)) * 31;
            result = (Objects.hashCode(externalCode) + result) * 31;
            result = (Objects.hashCode(featuredVideoDuration) + result) * 31;
            result = (Objects.hashCode(featuredVideoUrl) + result) * 31;
            result = (Objects.hashCode(group) + result) * 31;
            result = ((Objects.hashCode(groupStyle) + result) * 31 + Long.hashCode(id)) * 31;
            result = (Objects.hashCode(label) + result) * 31;
            // Long.hashCode mixes the high and low 32 bits of publishDate, so two dates that
            // differ only in their upper bits still hash differently.
            result = (((Objects.hashCode(link) + result) * 31 + Boolean.hashCode(premium)) * 31 + Long.hashCode(publishDate)) * 31;
            result = (Objects.hashCode(teaserVideoUrl) + result) * 31;
            result = (Objects.hashCode(thumbnail) + result) * 31;
            result = (Objects.hashCode(thumbnailSmall) + result) * 31;
            result = ((Objects.hashCode(title) + result) * 31 + topCatId) * 31;
            result = (Objects.hashCode(topCatImage) + result) * 31;
            result = (Objects.hashCode(topCatName) + result) * 31;
            result = (Objects.hashCode(type) + result) * 31;
            return Long.hashCode(updatedDate) + result;
        }

        public boolean isDortaDex() {
            // Needs all three conditions. A featuredVideoUrl of "" gives false even when topCatId
            // is 144181, and a non-empty URL with any other topCatId also gives false.
            return featuredVideoUrl != null && !featuredVideoUrl.isEmpty() && topCatId == 144181;
        }
    }
    /**
     * One block of the response: its posts in order, display values for background and thumbnails,
     * and an optional more-link.
     */
    public static class Section {
        @SerializedName("bgcolor")
        public String bgColor;
        @SerializedName("items")
        public List<RawPost> items;
        @SerializedName("morelink")
        public MoreLink moreLink;
        @SerializedName("thumbnail_height")
        public float thumbnailHeight;
        /**
         * Parsed as a float even though it holds a count, so equals compares it with
         * Float.compare.
         */
        @SerializedName("thumbnail_item_number")
        public float thumbnailItemNumber;
        @SerializedName("thumbnail_ratio")
        public float thumbnailRatio;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Section section = (Section) o;
            // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from
            // -0.0f, which agrees with Float.hashCode.
            return Float.compare(thumbnailHeight, section.thumbnailHeight) == 0 &&
                    Float.compare(thumbnailItemNumber, section.thumbnailItemNumber) == 0 &&
                    Float.compare(thumbnailRatio, section.thumbnailRatio) == 0 &&
                    Objects.equals(items, section.items) &&
                    Objects.equals(moreLink, section.moreLink) &&
                    Objects.equals(bgColor, section.bgColor) &&
                    Objects.equals(title, section.title) &&
                    Objects.equals(type, section.type);
        }

        @Override
        public int hashCode() {
            // Starts from items and moreLink, then folds in the three float fields before bgColor,
            // title and type.
            int result = Objects.hashCode(items) * 31;
            result = (Objects.hashCode(moreLink) + result) * 31;
            result = (result + Float.hashCode(thumbnailHeight)) * 31;
            result = (result + Float.hashCode(thumbnailItemNumber)) * 31;
            result = (result + Float.hashCode(thumbnailRatio)) * 31;
            result = (Objects.hashCode(bgColor) + result) * 31;
            result = (Objects.hashCode(title) + result) * 31;
            return Objects.hashCode(type) + result;
        }
    }
}
