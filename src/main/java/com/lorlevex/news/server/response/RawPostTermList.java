/*
 * Maps a term-list post, the richest of the post variants here, into database rows. It adds
 * description, recommendation flag, category, top id, publisher and top-category fields to
 * RawPost. The getters expose these to RawPost callers, and toPost writes all of them except the
 * top-category name and image to a PostEntity.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.PostEntity;

import java.util.ArrayList;
import java.util.List;

public class RawPostTermList extends RawPost {
  /**
   * Read from the full "description" key, unlike the recommended variant's "desc".
   */
  @Expose
  @SerializedName("description")
  public String description;

  /**
   * A missing JSON value leaves this false; toPost copies it unchanged.
   */
  @Expose
  @SerializedName("recommend_to_app")
  public boolean recommendToApp;

  @Expose
  @SerializedName("primary_cat_id")
  public String primaryCatId;

  @Expose
  @SerializedName("app_top_id")
  public int appTopId;

  /**
   * The publisher getters return these as parsed and may give null, unlike the top-category
   * getters, which fall back to "".
   */
  @Expose
  @SerializedName("publisher")
  public String publisher;

  @Expose
  @SerializedName("publisher_icon_url")
  public String publisherIconUrl;

  @Expose
  @SerializedName("top_cat_name")
  public String topCatName;

  @Override
  public String getPublisher() {
    return publisher;
  }

  @Override
  public String getPublisherIconUrl() {
    return publisherIconUrl;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getTopCatImage() {
    return topCatImage == null ? "" : topCatImage;
  }

  @Override
  public int getAppTopId() {
    return appTopId;
  }

  @Override
  public String getTopCatName() {
    return topCatName == null ? "" : topCatName;
  }

  /**
   * Declared below the getters but read by getTopCatImage; toPost does not store it.
   */
  @Expose
  @SerializedName("top_cat_image")
  public String topCatImage;

  /**
   * One AuthorEntity per author, keyed by this post's postId and the author's id; a null authors
   * list gives an empty list.
   */
  public List<AuthorEntity> toCategories() {
    List<AuthorEntity> result = new ArrayList<>();
    if (authors != null) {
      for (Author raw : authors) {
        AuthorEntity category = new AuthorEntity(postId, raw.id);
        category.name = raw.name;
        category.slug = raw.slug;
        category.description = raw.description;
        category.link = raw.link;
        category.avatarUrl = raw.avatarUrl;
        category.avatarSmallUrl = raw.avatarSmallUrl;
        category.title = raw.title;
        category.subtitle = raw.subtitle;
        result.add(category);
      }
    }

    return result;
  }

  /**
   * String fields missing from the JSON stay null here; only extraInfo is computed, through the
   * inherited getExtraInfo.
   */
  public PostEntity toPost() {
    PostEntity e = new PostEntity();
    e.postId = postId;
    e.link = link;
    e.title = title;
    e.publishDate = publishDate;
    e.updatedDate = updatedDate;
    e.thumbnail = thumbnail;
    e.thumbnailSmall = thumbnailSmall;
    e.featuredVideoUrl = featuredVideoUrl;
    e.ordinal = ordinal;
    e.variant = variant;
    e.bundle = bundle;
    e.description = description;
    e.recommendToApp = recommendToApp;
    e.primaryCatId = primaryCatId;
    e.appTopId = appTopId;
    e.extraInfo = getExtraInfo();
    e.publisher = publisher;
    e.publisherIconUrl = publisherIconUrl;
    return e;
  }
}
