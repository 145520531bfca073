/*
 * Gson-mapped model of a home-feed response that nests level-one nodes, their level-two nodes and
 * posts, and converts them into section nodes for display. Parsing fills the data classes.
 * asNodeLv1 then builds a SectionNodeLv1, recursing into asNodeLv2 and pairing every raw post with
 * bookmark counts looked up by post id in one map that the caller passes down. SectionStyle
 * getters derive title alignment, text size and light and dark background colours from loose
 * strings, with fallbacks at each step. RawPost also converts into Post2 and SimplePost, and
 * Author into Metadata2.
 */
package com.lorlevex.news.server.json.dortadex

import android.text.TextUtils
import android.view.Gravity
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lorlevex.news.features.dortadex.v2.Post
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.homepage.TITLE_TEXT_SIZE
import com.lorlevex.news.server.json.top.SimplePost
import app.model.Metadata2
import app.model.Post2
import app.model.PostCount
import section.SectionNodeLv1
import section.SectionNodeLv2

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use; keys missing from the JSON then keep these defaults, which are null for most fields and
 * 0 for ts.
 */
@Keep
data class GetHomeDortaDexResponse(@Expose @SerializedName("id") val id: String? = null,
                                  @Expose @SerializedName("nodes") val rawNodeLv1s: List<RawNodeLv1>? = null,
                                  @Expose @SerializedName("isLoadMore") val isLoadMore: Boolean? = null,
                                  @Expose @SerializedName("cursor") val cursor: String? = null,
                                  @Expose @SerializedName("ts") val ts: Long = 0) {

    /**
     * Top-level section as received; rawNodeLv2s and rawPosts may be null, and asNodeLv1 treats
     * either one as an empty list.
     */
    @Keep
    @Suppress("unused")
    data class RawNodeLv1(@Expose @SerializedName("id") val id: String? = null,
                          @Expose @SerializedName("nodes") val rawNodeLv2s: List<RawNodeLv2>? = null,
                          @Expose @SerializedName("isLoadMore") val isLoadMore : Boolean? = null,
                          @Expose @SerializedName("sectionStyle") val sectionStyle: SectionStyle? = null,
                          @Expose @SerializedName("title") val title: String? = null,
                          @Expose @SerializedName("link") val link: String? = null,
                          @Expose @SerializedName("term") val term: Term? = null,
                          @Expose @SerializedName("posts") val rawPosts: List<RawPost>? = null) {

        /**
         * The caller must supply a map keyed by post id. For example, if the map holds only key 7
         * and the posts have ids 7 and 9, post 7 gets the stored counts and post 9 gets a new
         * PostCountBookmarks(9), so a lookup miss never fails the conversion.
         */
        fun asNodeLv1(postCountMap: Map<Long, PostCountBookmarks>): SectionNodeLv1 {
            val transformedNodeLv2s = rawNodeLv2s.orEmpty().map { it.asNodeLv2(postCountMap) }
            val transformedPosts = rawPosts.orEmpty().map {
                Post(it, postCountMap[it.id] ?: PostCountBookmarks(it.id))
            }

            // With no sectionStyle the title starts at START, but a style whose title is missing
            // or not "left" gives CENTER through titleTextAlign, so the two fallbacks differ.
            val textAlign = sectionStyle?.titleTextAlign ?: Gravity.START
            // A missing style uses index 2, the same size as "large", while a style with an
            // unrecognised title style gets index 1; TITLE_TEXT_SIZE needs at least three
            // elements.
            val textSize = sectionStyle?.textSize ?: TITLE_TEXT_SIZE.elementAt(2)
            // backgroundColor is null when bgColor is absent, so this default covers both a
            // missing style and a missing colour.
            val bgColor = sectionStyle?.backgroundColor ?: "#00000000"
            // backgroundColorDark already has its own default, so this fallback only applies when
            // sectionStyle itself is null.
            val bgColorDarke = sectionStyle?.backgroundColorDark ?: "#00000000"

            // The arguments are positional, so their order must match the SectionNodeLv1
            // constructor; the raw sectionStyle is passed along with the values derived from it.
            return SectionNodeLv1(id, transformedNodeLv2s, isLoadMore, sectionStyle, title, link, term, transformedPosts, textAlign, textSize, bgColor, bgColorDarke)
        }

        /**
         * Nested subsection, which carries only posts, a load-more flag, a title and a term, with
         * no id, style or link.
         */
        @Keep
        @Suppress("unused")
        data class RawNodeLv2(@Expose @SerializedName("posts") val rawPosts: List<RawPost>? = null,
                              @Expose @SerializedName("isLoadMore") val isLoadMore: Boolean? = null,
                              @Expose @SerializedName("title") val title: String? = null,
                              @Expose @SerializedName("term") val term: Term? = null) {

            /**
             * Uses the same id lookup and fallback as asNodeLv1; null posts give an empty list.
             */
            fun asNodeLv2(postCountMap: Map<Long, PostCountBookmarks>): SectionNodeLv2 {
                val transformedPosts = rawPosts.orEmpty().map {
                    Post(it, postCountMap[it.id] ?: PostCountBookmarks(it.id))
                }
                return SectionNodeLv2(transformedPosts, isLoadMore, title, term)
            }
        }

        /**
         * Raw style strings from the server; the getters below recompute their results on every
         * access instead of caching them.
         */
        @Keep
        @Suppress("unused")
        data class SectionStyle(@Expose @SerializedName("layout") val layout: String? = null,
                                @Expose @SerializedName("morelink") val morelink: MoreLink? = null,
                                @Expose @SerializedName("social") val social: Boolean? = null,
                                @Expose @SerializedName("thumbnailStyle") val thumbnailStyle: ThumbnailStyle? = null,
                                @Expose @SerializedName("title") val title: Title? = null,
                                @Expose @SerializedName("bgColor") val bgColor: String? = null) {

            /**
             * The match is exact, so only "left" and "LEFT" give START; "Left", any other value,
             * or a missing title all give CENTER.
             */
            val titleTextAlign: Int
                get() {
                    // The empty-string fallback sends a null title or style to the else branch
                    // without a null check there.
                    val style = title?.style ?: ""

                    return if (style == "left" || style == "LEFT") {
                        Gravity.START
                    } else {
                        Gravity.CENTER
                    }
                }

            /**
             * Maps "large" or "LARGE" to index 2 and "small" or "SMALL" to index 0, and any other
             * value, including a missing one, to index 1. For example, "SMALL" picks element 0.
             */
            val textSize: Int
                get() {
                    val style = title?.style ?: ""

                    return if (style == "LARGE" || style == "large") {
                        TITLE_TEXT_SIZE.elementAt(2)
                    } else if (style == "SMALL" || style == "small") {
                        TITLE_TEXT_SIZE.elementAt(0)
                    } else {
                        TITLE_TEXT_SIZE.elementAt(1)
                    }
                }

            // "light;dark" colour pair; the first part is the light colour
            val backgroundColor: String?
                get() {
                    // A value with no semicolon splits into one element, so "#FFFFFF" returns
                    // itself; the result is null only when bgColor is null.
                    return bgColor?.split(";")?.get(0)
                }

            val backgroundColorDark: String
                get() {
                    // getOrNull avoids an index error when there is no second part, so "#FFF;#000"
                    // gives "#000" and "#FFF" gives the default; any parts after the second are
                    // ignored.
                    return bgColor?.split(";")?.getOrNull(1) ?: "#00000000"
                }

            @Keep
            @Suppress("unused")
            data class MoreLink(@Expose @SerializedName("link") val link: String? = null)

            @Keep
            @Suppress("unused")
            data class ThumbnailStyle(@Expose @SerializedName("height") val height: Float? = null,
                                      @Expose @SerializedName("itemNumber") val itemNumber: Float? = null,
                                      @Expose @SerializedName("ratio") val ratio: Float? = null)

            /**
             * style is the string that both titleTextAlign and textSize read; neither getter uses
             * prefix.
             */
            @Keep
            @Suppress("unused")
            data class Title(@Expose @SerializedName("prefix") val prefix: String? = null,
                             @Expose @SerializedName("style") val style: String? = null)
        }
    }

    /**
     * Numeric fields default to 0 when absent, so a post without an id is looked up in
     * postCountMap under key 0.
     */
    @Keep
    @Suppress("unused")
    data class RawPost(@Expose @SerializedName("id") val id: Long = 0,
                       @Expose @SerializedName("publishedAt") val publishedAt: Long = 0,
                       @Expose @SerializedName("excerpt") val excerpt: String? = null,
                       @Expose @SerializedName("updatedAt") val updatedAt: Long = 0,
                       @Expose @SerializedName("title") val title: String? = null,
                       @Expose @SerializedName("postType") val postType: String? = null,
                       @Expose @SerializedName("hits") val hits: Long = 0,
                       @Expose @SerializedName("authors") val authors: List<Author>? = null,
                       @Expose @SerializedName("primaryTerm") val primaryTerm: PrimaryTerm? = null,
                       @Expose @SerializedName("thumbnail") val thumbnail: Thumbnail? = null,
                       @Expose @SerializedName("video") val video: Video? = null,
                       @Expose @SerializedName("uri") val uri: String? = null,
                       @Expose @SerializedName("noAds") val noAds: Boolean? = null,
                       @Expose @SerializedName("noComments") val noComments: Boolean? = null,
                       @Expose @SerializedName("subHeading") val subHeading: String? = null,
                       @Expose @SerializedName("poster") val poster: String? = null,
                       @Expose @SerializedName("squareImage") val squareImage: SquareImage? = null,
                       @Expose @SerializedName("audio") val audio: Audio? = null) {

        // Computed on each access from the first ancestor of the primary term
        val isDortaDexPost: Boolean
            get() = (primaryTerm?.ancestors?.firstOrNull()?.termId ?: 0) == 144181

        // uri is appended directly to the fixed site root with no separator added, so it must
        // carry its own leading slash.
        val postLink: String
            get() {
                // TextUtils.isEmpty is true for both null and "", so both produce an empty link.
                return if (TextUtils.isEmpty(uri)) ""
                else "https://www.news.example$uri"
            }

        // Returns an empty string when authors is null or empty, or when the first author has no
        // avatar.
        fun authorAvatar() = authors?.firstOrNull()?.avatar ?: ""

        // Several Post2 properties take values from differently named sources: title gets uri,
        // subtitle gets title, categoryName gets excerpt, and category gets the video duration as
        // text. Readers of Post2 depend on this exact mapping.
        fun asPostEntity(): Post2 {
            val entity = Post2(id)
            entity.title = uri
            entity.subtitle = title
            entity.publishTime = publishedAt
            entity.updateTime = updatedAt
            entity.url = thumbnail?.medium ?: ""
            entity.imageUrl = thumbnail?.small ?: ""
            entity.videoUrl = video?.url ?: ""
            // duration defaults to 0, so a video without a duration gives "0", while a post with
            // no video gives "".
            entity.category = video?.duration?.toString() ?: ""
            entity.categoryName = excerpt
            entity.sectionName = ""
            // A post without a primary term gets type 0.
            entity.type = primaryTerm?.termId ?: 0
            entity.rank = 1
            entity.isTop = false
            primaryTerm?.name
            primaryTerm?.termIcon
            // The counts start as a new PostCount and are not taken from the bookmark map used by
            // the node conversions.
            entity.postCount = PostCount()
            return entity
        }

        // The final flag is true only when noComments is explicitly false; a missing value (null)
        // and true both give false.
        fun asSimplePost() = SimplePost(id, title ?: "", postLink, thumbnail?.medium ?: "", authors?.firstOrNull()?.name ?: "", noComments == false)

        @Keep
        @Suppress("unused")
        data class Audio(@Expose @SerializedName("url") val url: String? = null)

        @Keep
        @Suppress("unused")
        data class Author(@Expose @SerializedName("name") val name: String? = null,
                          @Expose @SerializedName("slug") val slug: String? = null,
                          @Expose @SerializedName("termId") val termId: Long = 0,
                          @Expose @SerializedName("avatar") val avatar: String? = null,
                          @Expose @SerializedName("taxonomy") val taxonomy: String? = null,
                          @Expose @SerializedName("description") val description: String? = null,
                          @Expose @SerializedName("rootSlug") val rootSlug: String? = null,
                          @Expose @SerializedName("parent") val parent: Long = 0,
                          @Expose @SerializedName("uri") val uri: String? = null) {

            // Only termId, name, description, avatar and slug carry over, into version, headline,
            // subtitle, tagline and sourceId; every other string property is set to empty.
            fun asAuthorEntity(): Metadata2 {
                val metadata = Metadata2()
                metadata.version = termId
                metadata.category = ""
                metadata.language = ""
                metadata.headline = name ?: ""
                metadata.region = ""
                metadata.subtitle = description
                metadata.publisher = ""
                metadata.edition = ""
                metadata.sectionName = ""
                metadata.slug = ""
                metadata.canonicalUrl = ""
                metadata.shareUrl = ""
                metadata.keywords = ""
                metadata.tagline = avatar ?: ""
                metadata.copyright = ""
                metadata.contentType = ""
                metadata.sourceId = slug ?: ""

                return metadata

            }
        }

        // termId feeds Post2.type in asPostEntity, and the first entry of ancestors drives
        // isDortaDexPost.
        @Keep
        @Suppress("unused")
        data class PrimaryTerm(@Expose @SerializedName("name") val name: String? = null,
                               @Expose @SerializedName("slug") val slug: String? = null,
                               @Expose @SerializedName("termId") val termId: Int = 0,
                               @Expose @SerializedName("termIcon") val termIcon: String? = null,
                               @Expose @SerializedName("termPoster") val termPoster: String? = null,
                               @Expose @SerializedName("ancestors") val ancestors: List<Ancestor>? = null,
                               @Expose @SerializedName("taxonomy") val taxonomy: String? = null,
                               @Expose @SerializedName("description") val description: String? = null,
                               @Expose @SerializedName("rootSlug") val rootSlug: String? = null,
                               @Expose @SerializedName("parent") val parent: Long = 0,
                               @Expose @SerializedName("uri") val uri: String? = null)

        @Keep
        @Suppress("unused")
        data class SquareImage(@Expose @SerializedName("url") val url: String? = null)

        // medium is the image used by both Post2.url and SimplePost, and small becomes
        // Post2.imageUrl; the other sizes are not read in these conversions.
        @Keep
        @Suppress("unused")
        data class Thumbnail(@Expose @SerializedName("original") val original: String? = null,
                             @Expose @SerializedName("url") val url: String? = null,
                             @Expose @SerializedName("small") val small: String? = null,
                             @Expose @SerializedName("medium") val medium: String? = null,
                             @Expose @SerializedName("large") val large: String? = null,
                             @Expose @SerializedName("square") val square: String? = null,
                             @Expose @SerializedName("width") val width: Float? = null,
                             @Expose @SerializedName("height") val height: Float? = null)

        // The conversions in this file read only url and duration; duration is a Long that
        // defaults to 0.
        @Keep
        @Suppress("unused")
        data class Video(@Expose @SerializedName("id") val id: String? = null,
                         @Expose @SerializedName("url") val url: String? = null,
                         @Expose @SerializedName("trailerId") val trailerId: String? = null,
                         @Expose @SerializedName("trailer") val trailer: String? = null,
                         @Expose @SerializedName("live_chat_url") val liveChatUrl: String? = null,
                         @Expose @SerializedName("duration") val duration: Long = 0,
                         @Expose @SerializedName("ratio") val ratio: String? = null,
                         @Expose @SerializedName("streamType") val streamType: String? = null,
                         @Expose @SerializedName("streamStatus") val streamStatus: String? = null,
                         @Expose @SerializedName("streamStartAt") val streamStartAt: Long = 0,
                         @Expose @SerializedName("streamEndAt") val streamEndAt: Long = 0)
    }

    /**
     * Passed unchanged into both SectionNodeLv1 and SectionNodeLv2; its termId is an Int that
     * defaults to 0.
     */
    @Keep
    @Suppress("unused")
    data class Term(@Expose @SerializedName("name") val name: String? = null,
                    @Expose @SerializedName("slug") val slug: String? = null,
                    @Expose @SerializedName("termId") val termId: Int = 0,
                    @Expose @SerializedName("cursor") val cursor: String? = null,
                    @Expose @SerializedName("termIcon") val termIcon: String? = null,
                    @Expose @SerializedName("ancestors") val ancestors: List<Ancestor>? = null,
                    @Expose @SerializedName("taxonomy") val taxonomy: String? = null,
                    @Expose @SerializedName("description") val description: String? = null,
                    @Expose @SerializedName("rootSlug") val rootSlug: String? = null,
                    @Expose @SerializedName("parent") val parent: Long = 0,
                    @Expose @SerializedName("uri") val uri: String? = null)

    /**
     * An Ancestor's termId defaults to 0 when absent, which never matches a real term id in the
     * DortaDex check.
     */
    @Keep
    @Suppress("unused")
    data class Ancestor(@Expose @SerializedName("name") val name: String? = null,
                        @Expose @SerializedName("slug") val slug: String? = null,
                        @Expose @SerializedName("termId") val termId: Int = 0,
                        @Expose @SerializedName("parent") val parent: Long = 0)
}
