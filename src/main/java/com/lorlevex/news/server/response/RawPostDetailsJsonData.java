/*
 * Holds a full post reply whose content arrives as a list of blocks, and turns it into database
 * entities. It builds a PostEntity with content and terms stored as JSON text, one AuthorEntity
 * per author and one CategoryEntity per category, all keyed by this post's id.
 */
package com.lorlevex.news.server.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.CategoryEntity;
import com.lorlevex.news.db.entities.PostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * New post details POJO object.
 *
 */
public class RawPostDetailsJsonData extends RawPost {
    @Expose
    @SerializedName("categories")
    public List<Category> categories = null;

    @Expose
    @SerializedName("terms")
    public List<Category> terms = null;

    @Expose
    @SerializedName("content")
    public List<ContentBlock> content;

    @Expose
    @SerializedName("featured_image_caption")
    public String featuredImageCaption;

    /**
     * Same mapping as RawPostHome.toAuthorEntities: a null author list yields an empty list.
     */
    public List<AuthorEntity> toAuthorEntities() {
        final List<AuthorEntity> result = new ArrayList<>();

        if (this.authors != null) {
            for (final Author author : authors) {
                final AuthorEntity entity = new AuthorEntity(
                        postId,
                        author.id);

                entity.name = author.name;
                entity.avatar = author.avatar;
                entity.link = author.link;
                entity.description = author.description;
                entity.slug = author.slug;
                entity.role = author.role;
                entity.email = author.email;
                entity.website = author.website;

                result.add(entity);
            }
        }

        return result;
    }

    /**
     * content and terms are written back to JSON with a new Gson instance, and a null list becomes
     * the text "null". Fields not assigned here keep whatever PostEntity gives them by default,
     * and meta comes from RawPost.getMeta.
     */
    public PostEntity toPostEntity() {
        final PostEntity entity = new PostEntity();

        entity.id = postId;
        entity.link = link;
        entity.title = title;
        entity.publishDate = publishDate;
        entity.updatedDate = updatedDate;
        entity.thumbnail = thumbnail;
        entity.thumbnailSmall = thumbnailSmall;
        entity.featuredVideoUrl = featuredVideoUrl;

        final Gson gson = new Gson();
        entity.contentJson = gson.toJson(this.content);
        entity.termsJson = gson.toJson(this.terms);
        entity.featuredImageCaption = this.featuredImageCaption;

        entity.ordinal = ordinal;
        entity.variant = variant;
        entity.bundle = bundle;
        entity.meta = getMeta();

        return entity;
    }

    /**
     * Builds one CategoryEntity per category, keyed by post id and category id; a null categories
     * list gives an empty list.
     */
    public List<CategoryEntity> toCategoryEntities() {
        final List<CategoryEntity> result = new ArrayList<>();

        if (this.categories != null) {
            for (final Category category : categories) {
                final CategoryEntity entity = new CategoryEntity(
                        postId,
                        category.id);

                entity.name = category.name;
                entity.slug = category.slug;
                entity.description = category.description;
                entity.link = category.link;
                // A category counts as top level when it has no parents: a null or empty parentIds
                // gives true, while a list holding one parent id gives false.
                entity.topLevel = category.parentIds == null || category.parentIds.size() <= 0;

                result.add(entity);
            }
        }

        return result;
    }
}
