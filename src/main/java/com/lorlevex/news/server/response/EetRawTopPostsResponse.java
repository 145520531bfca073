/*
 * Models the top-posts reply as a list of sections, each holding a title, a type, an optional
 * more-link and a list of post items, mapped from JSON keys by Gson annotations. Post items extend
 * RawPost with layout, category and label fields and can be turned into database author and post
 * entities. Section.copyOf and RawPostHome.copyOf build copies that compare equal to their source:
 * each section copy gets its own item list and items, while nested objects stay shared. Each
 * nested class overrides equals and hashCode through the commons-lang builders over the same
 * fields, so instances work in list comparisons and as keys.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.dbMeta;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * EET Raw top posts response data been returned from API server, POJO;
 *
 */

public class EetRawTopPostsResponse {
    /**
     * Sections returned from the API server, POJO of Section;
     */
    @Expose
    @SerializedName("sections")
    public List<Section> sections;

    /**
     * Section details returned from the API server, POJO of the post list;
     */
    public static class Section {
        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("items")
        public List<RawPostHome> items;

        @Expose
        @SerializedName("morelink")
        public MoreLink moreLink;

        /**
         * Copies a section so that the copy's item list and items are new objects, built through
         * RawPostHome.copyOf, while moreLink stays the same object as in the original. A null
         * items list makes the for-each loop throw NullPointerException, so only sections with
         * items may be copied.
         */
        public static Section copyOf(Section original) {
            Section newObject = new Section();

            newObject.type = original.type;
            newObject.title = original.title;
            newObject.moreLink = original.moreLink;
            List<RawPostHome> newItems = new ArrayList<>();
            for (RawPostHome item : original.items) {
                newItems.add(RawPostHome.copyOf(item));
            }
            newObject.items = newItems;

            return newObject;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing exact classes rather than using instanceof means a Section never equals an
            // instance of a subclass.
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            Section castedObj = (Section) o;
            final EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.type, castedObj.type);
            builder.append(this.title, castedObj.title);
            // items is compared with List.equals, which checks each RawPostHome in order through
            // its own equals.
            builder.append(this.items, castedObj.items);
            builder.append(this.moreLink, castedObj.moreLink);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            // 17 and 37 are the builder's seed and multiplier, and the builder requires both to be
            // odd. hashCode appends the same fields that equals compares, which keeps it
            // consistent with equals.
            final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(this.type);
            builder.append(this.title);
            builder.append(this.items);
            builder.append(this.moreLink);

            return builder.toHashCode();
        }


    }

    /**
     * Morelinks contained in the JSON array, POJO which consist of basic information.
     */
    public static class MoreLink {
        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("id")
        public int id;

        /**
         * id is a primitive int, so 0 covers both an explicit zero and a JSON reply without an id
         * key.
         */
        public boolean isIdZero() {
            return id == 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            // equals and hashCode append the same three fields in a different order; order only
            // matters within each method, so the two stay consistent.
            MoreLink castedObj = (MoreLink) o;
            final EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.id, castedObj.id);
            builder.append(this.type, castedObj.type);
            builder.append(this.text, castedObj.text);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(this.type);
            builder.append(this.text);
            builder.append(this.id);

            return builder.toHashCode();
        }
    }

    /**
     * Individual post entry, POJO which consist of basic information.
     */
    public static class RawPostHome extends RawPost {
        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("group")
        public String group;

        @Expose
        @SerializedName("groupstyle")
        public String groupStyle;

        @Expose
        @SerializedName("top_cat_id")
        public int topCatId;

        @Expose
        @SerializedName("top_cat_name")
        public String topCatName;

        @Expose
        @SerializedName("top_cat_image")
        public String topCatImage;

        /**
         * autoplay is a boxed Boolean, so it stays null when the key is absent, and equals and
         * hashCode treat null as its own value.
         */
        @Expose
        @SerializedName("autoplay")
        public Boolean autoplay;

        /**
         * externalcode is read as an EmbedSize object holding width, height and a webview string.
         */
        @Expose
        @SerializedName("externalcode")
        public EmbedSize externalCode;

        @Expose
        @SerializedName("label")
        public LabelStyle label;

        public dbMeta dbMeta = new dbMeta();
        public boolean marked = false;

        /**
         * Field-by-field copy covering every RawPost field and every field of this class.
         * Reference fields such as authors, bundle, metadata, externalCode, label and dbMeta are
         * shared with the original, so changing their contents affects both, while reassigning a
         * field on the copy does not. A new field must be added here as well as to equals and
         * hashCode, or copies will lack it.
         */
        public static RawPostHome copyOf(RawPostHome original) {
            RawPostHome newObject = new RawPostHome();
            newObject.postId = original.postId;
            newObject.publishDate = original.publishDate;
            newObject.updatedDate = original.updatedDate;
            newObject.ordinal = original.ordinal;
            newObject.locked = original.locked;
            newObject.variant = original.variant;
            newObject.link = original.link;
            newObject.title = original.title;
            newObject.authors = original.authors;
            newObject.thumbnail = original.thumbnail;
            newObject.thumbnailSmall = original.thumbnailSmall;
            newObject.featuredVideoUrl = original.featuredVideoUrl;
            newObject.featuredVideoDuration = original.featuredVideoDuration;
            newObject.authorSlug = original.authorSlug;
            newObject.bundle = original.bundle;
            newObject.metadata = original.metadata;
            newObject.flagged = original.flagged;
            newObject.updatedAt = original.updatedAt;
            newObject.topCatId = original.topCatId;
            newObject.marked = original.marked;
            newObject.type = original.type;
            newObject.group = original.group;
            newObject.groupStyle = original.groupStyle;
            newObject.topCatName = original.topCatName;
            newObject.topCatImage = original.topCatImage;
            newObject.autoplay = original.autoplay;
            newObject.externalCode = original.externalCode;
            newObject.label = original.label;
            newObject.dbMeta = original.dbMeta;

            return newObject;
        }

        /**
         * Only the three exact type strings count. A null or any other type returns false, because
         * equals is called on the constant.
         */
        public boolean isPlainLayout() {
            return "image".equals(type) ||
                    "plainimageright".equals(type) ||
                    "plaintext".equals(type);
        }

        /**
         * Returns this item's own dbMeta field instead of the metadata holder used by
         * RawPost.getMeta.
         */
        @Override
        public dbMeta getMeta() {
            return dbMeta;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            RawPostHome castedObj = (RawPostHome) o;
            final EqualsBuilder builder = new EqualsBuilder();
            // super.equals compares all RawPost fields and repeats the class check, so both levels
            // must match.
            builder.appendSuper(super.equals(o));
            builder.append(this.topCatId, castedObj.topCatId);
            builder.append(this.marked, castedObj.marked);
            builder.append(this.type, castedObj.type);
            builder.append(this.group, castedObj.group);
            builder.append(this.groupStyle, castedObj.groupStyle);
            builder.append(this.topCatName, castedObj.topCatName);
            builder.append(this.topCatImage, castedObj.topCatImage);
            builder.append(this.autoplay, castedObj.autoplay);
            builder.append(this.externalCode, castedObj.externalCode);
            builder.append(this.label, castedObj.label);
            builder.append(this.dbMeta, castedObj.dbMeta);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.appendSuper(super.hashCode());
            builder.append(this.type);
            builder.append(this.group);
            builder.append(this.groupStyle);
            builder.append(this.topCatId);
            builder.append(this.topCatName);
            builder.append(this.topCatImage);
            builder.append(this.autoplay);
            builder.append(this.externalCode);
            builder.append(this.label);
            builder.append(this.dbMeta);
            builder.append(this.marked);

            return builder.toHashCode();
        }

        /**
         * Exposes top_cat_id where the RawPost base returns 0.
         */
        @Override
        public int getTopCategoryId() {
            return topCatId;
        }

        /**
         * Builds one AuthorEntity per author, keyed by this post's id and the author's id, and
         * copies the author's descriptive fields. A null or empty authors list yields an empty
         * list rather than null, and duplicate authors yield duplicate entities.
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
         * Maps the listing item to a PostEntity, filling fields the listing does not carry with
         * fixed values. contentHtml, excerpt, categoryName and tagName become empty strings, and
         * locked becomes false whatever this item's locked holds. topCategoryId takes topCatId.
         * meta comes from the inherited metadata holder, which throws NullPointerException if
         * metadata was set to null.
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
            entity.ordinal = ordinal;
            entity.variant = variant;
            entity.bundle = bundle;
            entity.contentHtml = "";
            entity.locked = false;
            entity.excerpt = "";
            entity.topCategoryId = topCatId;
            entity.meta = metadata.getMeta();
            entity.categoryName = "";
            entity.tagName = "";

            return entity;
        }
    }

    /**
     * Embedded media size of a listed post item, POJO;
     */
    public static class EmbedSize {
        /**
         * width and height are primitive longs, so missing keys leave them at 0.
         */
        @Expose
        @SerializedName("width")
        public long width;

        @Expose
        @SerializedName("height")
        public long height;

        @Expose
        @SerializedName("webview")
        public String webview;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            EmbedSize castedObj = (EmbedSize) o;
            final EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.width, castedObj.width);
            builder.append(this.height, castedObj.height);
            builder.append(this.webview, castedObj.webview);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(this.width);
            builder.append(this.height);
            builder.append(this.webview);

            return builder.toHashCode();
        }
    }

    /**
     * Label style details.
     */
    public static class LabelStyle {
        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("color")
        public String color;

        @Expose
        @SerializedName("background_color")
        public String backgroundColor;

        /**
         * text, color and backgroundColor are compared as exact strings, so colors written
         * differently, such as in another letter case, count as different labels.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            LabelStyle castedObj = (LabelStyle) o;
            final EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.text, castedObj.text);
            builder.append(this.color, castedObj.color);
            builder.append(this.backgroundColor, castedObj.backgroundColor);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(this.text);
            builder.append(this.color);
            builder.append(this.backgroundColor);

            return builder.toHashCode();
        }

    }
}
