package com.lorlevex.news.server.json.top;

import com.lorlevex.news.server.json.RawAuthor;

import app.helpers.CommonUtils;
import json.JsonField;

import java.util.List;
import java.util.Objects;

import util.CapacityUtil;

/**
 * Top-level payload holding the list of sections. Equality and hashing cover only that list, so
 * two responses match when their sections match in order.
 */
public class GetTopPostsListResponse {
    
    @JsonField("sections")
    public List<Section> sections;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetTopPostsListResponse that = (GetTopPostsListResponse) o;
        return Objects.equals(sections, that.sections);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sections);
    }

    /**
     * Every hashCode in this file folds fields with the multiplier 31. Any field added to an
     * equals must also be added to the matching hashCode, or equal objects could hash differently.
     */
    public static class ExternalCode {
        @JsonField("height")
        public int height;
        @JsonField("webview")
        public String webview;
        @JsonField("width")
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
            // Example: height 2, null webview and width 3 give (0 + 62) * 31 + 3 = 1925.
            int result = height * 31;
            return (Objects.hashCode(webview) + result) * 31 + width;
        }
    }

    public static class Label {
        @JsonField("background_color")
        public String backgroundColor;
        @JsonField("color")
        public String color;
        @JsonField("text")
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
            // With all three strings null the result is 0, because Objects.hashCode(null) is 0.
            int result = Objects.hashCode(backgroundColor) * 31;
            result = (Objects.hashCode(color) + result) * 31;
            return Objects.hashCode(text) + result;
        }
    }

    public static class MoreLink {
        @JsonField("id")
        public int id;
        @JsonField("text")
        public String text;
        @JsonField("type")
        public String type;
        @JsonField("url")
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
            int result = id * 31;
            result = (Objects.hashCode(text) + result) * 31;
            result = (Objects.hashCode(type) + result) * 31;
            return Objects.hashCode(url) + result;
        }

        /**
         * Only id decides emptiness, so a link with text and url but id 0 still counts as empty. A
         * new MoreLink starts with id 0.
         */
        public boolean isEmpty() {
            return id == 0;
        }
    }

    public static class RawPost {
        /**
         * Starts true, so both constructors produce a post with comments enabled until the field
         * is set otherwise.
         */
        @JsonField("enable_comment")
        public boolean enableComment = true;

        @JsonField("id")
        public long id;

        /**
         * Sets only the id. Every other field keeps its Java default, apart from enableComment.
         */
        public RawPost(long id) {
            this.id = id;
        }

        public RawPost() {}

        @JsonField("author")
        public List<RawAuthor> authorList;
        @JsonField("autoplay")
        public boolean autoplay;
        @JsonField("bookmark")
        public boolean bookmark;
        @JsonField("description")
        public String description;
        @JsonField("externalcode")
        public ExternalCode externalCode;
        @JsonField("featured_video_duration")
        public String featuredVideoDuration;
        @JsonField("featured_video_url")
        public String featuredVideoUrl;
        @JsonField("group")
        public String group;
        @JsonField("groupstyle")
        public String groupStyle;
        @JsonField("label")
        public Label label;
        @JsonField("link")
        public String link;
        @JsonField("premium")
        public boolean premium;
        @JsonField("publish_date")
        public long publishDate;
        @JsonField("teaser_video_url")
        public String teaserVideoUrl;
        @JsonField("thumbnail")
        public String thumbnail;
        @JsonField("thumbnail_small")
        public String thumbnailSmall;
        @JsonField("title")
        public String title;
        @JsonField("top_cat_id")
        public int topCatId;
        @JsonField("top_cat_image")
        public String topCatImage;
        @JsonField("top_cat_name")
        public String topCatName;
        @JsonField("type")
        public String type;
        @JsonField("updated_date")
        public long updatedDate;
        /**
         * Primitives are compared first, then the nullable references through Objects.equals, so a
         * null on both sides counts as equal.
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
            // The fields are folded in alphabetical order rather than declaration order.
            // Reordering any step changes every hash value but still keeps it consistent with
            // equals.
            int result = CommonUtils.hashBoolean(CommonUtils.hashBoolean(Objects.hashCode(authorList) * 31, 31, autoplay), 31, bookmark);
            result = CommonUtils.hashBoolean((Objects.hashCode(description) + result) * 31, 31, enableComment);
            result = (Objects.hashCode(externalCode) + result) * 31;
            result = (Objects.hashCode(featuredVideoDuration) + result) * 31;
            result = (Objects.hashCode(featuredVideoUrl) + result) * 31;
            result = (Objects.hashCode(group) + result) * 31;
            result = CommonUtils.hashLong((Objects.hashCode(groupStyle) + result) * 31, id, 31);
            result = (Objects.hashCode(label) + result) * 31;
            result = CommonUtils.hashLong(CommonUtils.hashBoolean((Objects.hashCode(link) + result) * 31, 31, premium), publishDate, 31);
            result = (Objects.hashCode(teaserVideoUrl) + result) * 31;
            result = (Objects.hashCode(thumbnail) + result) * 31;
            result = (Objects.hashCode(thumbnailSmall) + result) * 31;
            // topCatId is an int, so it is added directly without a helper.
            result = ((Objects.hashCode(title) + result) * 31 + topCatId) * 31;
            result = (Objects.hashCode(topCatImage) + result) * 31;
            result = (Objects.hashCode(topCatName) + result) * 31;
            result = (Objects.hashCode(type) + result) * 31;
            // Long.hashCode keeps the high bits of updatedDate in play by folding them into the
            // low bits.
            return Long.hashCode(updatedDate) + result;
        }

        /**
         * Needs a non-null, non-empty featuredVideoUrl and topCatId equal to this fixed value. A
         * post with only one of the two returns false.
         */
        public boolean isDortaDex() {
            return featuredVideoUrl != null && !featuredVideoUrl.isEmpty() && topCatId == 144181;
        }
    }
    public static class Section {
        @JsonField("bgcolor")
        public String bgColor;
        @JsonField("items")
        public List<RawPost> items;
        @JsonField("morelink")
        public MoreLink moreLink;
        @JsonField("thumbnail_height")
        public float thumbnailHeight;
        @JsonField("thumbnail_item_number")
        public float thumbnailItemNumber;
        @JsonField("thumbnail_ratio")
        public float thumbnailRatio;
        @JsonField("title")
        public String title;
        @JsonField("type")
        public String type;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Section section = (Section) o;
            // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f.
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
            // The list hash depends on item order, matching List.equals in equals.
            int result = Objects.hashCode(items) * 31;
            result = (Objects.hashCode(moreLink) + result) * 31;
            result = CapacityUtil.hashFloat(thumbnailHeight, result, 31);
            result = CapacityUtil.hashFloat(thumbnailItemNumber, result, 31);
            result = CapacityUtil.hashFloat(thumbnailRatio, result, 31);
            result = (Objects.hashCode(bgColor) + result) * 31;
            result = (Objects.hashCode(title) + result) * 31;
            return Objects.hashCode(type) + result;
        }
    }
}
