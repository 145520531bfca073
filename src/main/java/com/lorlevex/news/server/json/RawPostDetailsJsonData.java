/*
 * Extends the decoded post with detail-only JSON keys (content blocks, terms, categories, images
 * and flags) and flattens it for storage. convertToPost copies the fields into a Post2, turning
 * list and object values into JSON strings with Gson. convertPostAuthors turns each author into a
 * Receipt tied to the post id. The remaining overrides return the same fixed values as RawPost,
 * and three checks classify the post by its video URLs or by its first term's id.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import androidx.annotation.NonNull;

import app.model.NotificationTermEntity;
import app.model.Post2;
import app.model.Receipt;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RawPostDetailsJsonData extends RawPost {
    @Expose
    @SerializedName("content")
    public List<RawContentItem> content;

    @Expose
    @SerializedName("terms")
    public List<RawCategory> terms;

    @Expose
    @SerializedName("categories")
    public List<RawCategory> categories;

    @Expose
    @SerializedName("primary_cat_id")
    public int primary_cat_id;

    @Expose
    @SerializedName("primary_cat_name")
    public String primary_cat_name;

    @Expose
    @SerializedName("share_image")
    public String shareImage;

    @Expose
    @SerializedName("square_image")
    public String squareImage;


    @Expose
    @SerializedName("featured_image_caption")
    public String featuredImageCaption;

    @Expose
    @SerializedName("template")
    public String template;



    @Expose
    @SerializedName("no_update_date")
    public boolean noUpdateDate;

    @Expose
    @SerializedName("no_ads")
    public boolean noAds;

    @Expose
    @SerializedName("no_recommendation")
    public boolean noRecommendation;

    @Expose
    @SerializedName("webview_url")
    public String webview_url;

    /**
     * Post2 fields serve as storage slots whose names differ from the source: link goes to title,
     * title to subtitle, thumbnail to url, teaserVideoUrl to source, liveChatUrl to authorName,
     * noAds to isLiked, and so on. Any code that reads a Post2 back must use this same mapping.
     */
    public Post2 convertToPost() {
        Post2 post = new Post2();
        post.id = this.id;
        post.title = this.link;
        post.subtitle = this.title;

        post.publishTime = this.publishDate;
        post.updateTime = this.updatedDate;

        post.url = this.thumbnail;
        post.imageUrl = this.thumbnailSmall;
        post.videoUrl = this.featuredVideoUrl;
        post.source = this.teaserVideoUrl;
        post.excerpt = this.featuredAudioUrl;
        post.reserved = this.primary_cat_name;
        post.location = RawCategory.getCats(this.terms);

        Gson gson = new Gson();
        if (this.content != null) {
            // A null content list, or a serialization failure that is only printed, leaves body
            // unset; neither aborts the rest of the conversion.
            try {
                post.body = gson.toJson(this.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.terms != null) {
            try {
                // Merges terms and categories, dropping duplicates as far as RawCategory's equals
                // and hashCode allow. HashSet order is unspecified, so the order of the JSON array
                // can vary. Categories are only included when terms is non-null.
                Set<RawCategory> set = new HashSet<>(terms);
                if (this.categories != null) {
                    set.addAll(this.categories);
                }
                post.hint = gson.toJson(set);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        post.tags = this.featuredImageCaption;
        post.language = this.shareImage;

        post.version = this.viewType;
        post.metadata = this.element;
        // Encodes the flag as a number, so enableComment true gives rank 1 and false gives 0.
        post.rank = this.enableComment ? 1 : 0;
        post.isTop = premium;

        post.thumbnail = this.articleType;
        post.authorName = this.liveChatUrl;
        // authorId receives the live info as a JSON string and stays unset when liveInfo is null.
        if (this.liveInfo != null)
            post.authorId = gson.toJson(liveInfo);

        post.postCount = this.getPostCount();
        post.isLiked = this.noAds;
        post.isShared = this.noRecommendation;
        post.contentType = this.template;

        post.extra1 = this.webview_url;
        post.extra2 = this.squareImage;

        post.isRead = this.noUpdateDate;
        return post;
    }

    public List<Receipt> convertPostAuthors() {
        // Returns an empty list, not null, when there are no authors. Each Receipt is keyed by the
        // post id, the author id and the slug, with countryCode and phone set to empty strings.
        ArrayList<Receipt> list = new ArrayList<>();
        if (authorList != null) {
            for (RawAuthor author : authorList) {
                Receipt receipt = new Receipt(this.id, author.id, author.getSlug());
                receipt.line1 = author.name;
                receipt.line2 = author.organization;
                receipt.firstName = author.firstName;
                receipt.lastName = author.lastName;
                receipt.zip = author.avatarUrl;
                receipt.state = author.photoUrl;
                receipt.countryCode = "";
                receipt.phone = "";
                receipt.city = author.getTitle();
                list.add(receipt);
            }
        }
        return list;
    }

    /**
     * This override and those that follow, down to getTrackAuthors, return the same fixed values
     * as their RawPost versions.
     */
    @Override
    public NotificationTermEntity getNotificationSetting() {
        return null;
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
    public boolean isPremium() {
        return false;
    }

    @Override
    public Boolean hasAudio() {
        return false;
    }

    @Override
    public void setIsAudioPlay(boolean isPlay) {

    }

    // unset time value
    @Override
    public long getAudioPosition() { return -9223372036854775807L; }

    @NonNull
    @Override
    public String getAudioUrl() { return ""; }

    @Override
    public Boolean getIsAudioPlay() {
        return false;
    }

    @Override
    public String getHomeViewType() {
        return null;
    }

    @Override
    public String getPublisherIconUrl() {
        return "";
    }

    @Override
    public String getPublisher() {
        return "";
    }

    @Override
    public String getVideoDuration() {
        return "";
    }


    @Override
    public String getTrackAuthors() {
        return "";
    }


    public boolean isDortaDexPost() {
        // Delegates to hasVideo, so a non-empty teaser URL alone is enough to return true.
        return hasVideo();
    }

    public boolean isEpochCast() {
        // Only the first term is checked, so a matching term later in the list does not count. A
        // null or empty list gives false.
        return terms != null && !terms.isEmpty() && terms.get(0).id == 4;
    }

    public boolean isPaidContent() {
        // Follows the same first-term rule as isEpochCast, with a different id.
        return terms != null && !terms.isEmpty() && terms.get(0).id == 144062;
    }
}
