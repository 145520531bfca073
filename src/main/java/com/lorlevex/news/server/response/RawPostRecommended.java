/*
 * Turns a recommended-post record from the server into database rows, adding description, category
 * and top-listing fields to the inherited post data. The getters supply these extra values to
 * RawPost callers, with the category name and image replaced by empty strings when null.
 * toCategories and toPost do not depend on each other and can be called in either order.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.PostEntity;

import java.util.ArrayList;
import java.util.List;

public class RawPostRecommended extends RawPost {
  /**
   * Filled from the short "desc" key; toPost stores it as the entity description.
   */
  @Expose
  @SerializedName("desc")
  public String description;

  @Expose
  @SerializedName("primary_cat_id")
  public String primaryCatId;

  @Expose
  @SerializedName("app_top_id")
  public int appTopId;

  @Expose
  @SerializedName("top_cat_name")
  public String topCatName;

  @Expose
  @SerializedName("top_cat_image")
  public String topCatImage;

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * A missing image becomes "" so callers need no null check; getDescription, by contrast, may
   * return null.
   */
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
   * Makes one AuthorEntity per entry in the inherited authors list, each keyed by this post's
   * postId and that author's id; for example, two authors on post 7 give two entities that both
   * carry postId 7. A null authors list gives an empty list, never null.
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
   * topCatName and topCatImage are not copied, and recommendToApp, publisher and publisherIconUrl
   * are not assigned, so they keep PostEntity's own initial values.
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
    e.primaryCatId = primaryCatId;
    e.appTopId = appTopId;
    e.extraInfo = getExtraInfo();
    return e;
  }
}
