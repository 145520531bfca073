/*
 * Converts a search-result post, which has only the inherited RawPost fields, into AuthorEntity
 * rows and a PostEntity. Fields that search results do not carry are written with fixed empty
 * values.
 */
package com.lorlevex.news.server.response;

import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.PostEntity;

import java.util.ArrayList;
import java.util.List;

public class RawPostSearchResult extends RawPost {

  /**
   * One entity per author, keyed by postId and the author's id; a null authors list yields an
   * empty list.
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
    // Search results carry no description, category, top id or publisher, so these are set to "",
    // false and 0 explicitly rather than left to PostEntity's initial values.
    e.description = "";
    e.recommendToApp = false;
    e.primaryCatId = "";
    e.appTopId = 0;
    e.extraInfo = getExtraInfo();
    e.publisher = "";
    e.publisherIconUrl = "";
    return e;
  }
}
