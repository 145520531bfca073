/*
 * Maps the JSON body of an app homepage response onto Kotlin classes for Gson, and turns some
 * parts into app model objects. The top-level response holds an id, a cursor, an optional
 * timestamp and a list of sections. Each section may carry a term, posts, a style, web view data,
 * a title and child items, and each post nests authors, a primary term, a thumbnail, audio and
 * video. Every class overrides equals and hashCode over all of its properties, so two parsed trees
 * compare by content down to the leaves. Three converters pass data on: an author to Metadata2, a
 * section style to SectionStyle, and a post to Post2 through the extension at the end.
 */
package com.lorlevex.news.server.json.homepage

import android.text.TextUtils
import android.view.Gravity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.model.Metadata2
import app.model.Post2
import app.model.PostCount

class GetAppHomepageResponse(
    @Expose
    @SerializedName("id")
    val id: String = "",

    @Expose
    @SerializedName("cursor")
    val cursor: String = "",

    @Expose
    @SerializedName("nodes")
    val nodes: List<RawSection> = listOf(),

    @Expose
    @SerializedName("ts")
    val ts: Long? = null,
) {
    /**
     * Equality needs the exact same runtime class, so a subclass instance never equals a base
     * instance. The nodes lists match only if they have the same length and each RawSection at the
     * same position is equal by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GetAppHomepageResponse
        if (id != other.id) return false
        if (nodes != other.nodes) return false
        if (cursor != other.cursor) return false
        if (ts != other.ts) return false
        return true
    }

    /**
     * Folds the same four properties that equals compares, in a fixed order with multiplier 31, so
     * equal responses always hash alike. A null ts adds 0. For example, two responses that differ
     * only in ts being null versus 0L hash the same, because 0L.hashCode() is also 0, but equals
     * still tells them apart.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + nodes.hashCode()
        result = 31 * result + cursor.hashCode()
        result = 31 * result + (ts?.hashCode() ?: 0)
        return result
    }

    /**
     * One homepage section. Nothing here decides which optional parts a section uses; any mix of
     * term, posts, sectionStyle, webview, title and child items may be null. The JSON key "nodes"
     * is read into dataItems, so it must not be confused with the root's nodes list.
     */
    class RawSection(
        @Expose
        @SerializedName("id")
        val id: String = "",

        @Expose
        @SerializedName("link")
        val link: String? = null,

        @Expose
        @SerializedName("term")
        val term: Term? = null,

        @Expose
        @SerializedName("posts")
        val posts: List<RawPost>? = null,

        @Expose
        @SerializedName("sectionStyle")
        val sectionStyle: RawSectionStyle? = null,

        @Expose
        @SerializedName("webview")
        val webview: WebviewData? = null,

        @Expose
        @SerializedName("title")
        val title: String? = null,

        @Expose
        @SerializedName("nodes")
        val dataItems: List<RawChildItem>? = null,

        @Expose
        @SerializedName("isLatestPosts")
        val isLatestPosts: Boolean? = null
    ) {
        /**
         * Compares all nine properties. The posts and dataItems lists compare element by element
         * through RawPost and RawChildItem equals, so a section's equality depends on its whole
         * post subtree.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawSection
            if (id != other.id) return false
            if (link != other.link) return false
            if (term != other.term) return false
            if (posts != other.posts) return false
            if (sectionStyle != other.sectionStyle) return false
            if (webview != other.webview) return false
            if (title != other.title) return false
            if (dataItems != other.dataItems) return false
            if (isLatestPosts != other.isLatestPosts) return false
            return true
        }

        /**
         * Nullable properties add 0 when null. An empty posts list and a null posts list hash
         * differently (an empty list hashes to 1), and equals also treats them as different.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (link?.hashCode() ?: 0)
            result = 31 * result + (term?.hashCode() ?: 0)
            result = 31 * result + (posts?.hashCode() ?: 0)
            result = 31 * result + (sectionStyle?.hashCode() ?: 0)
            result = 31 * result + (webview?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (dataItems?.hashCode() ?: 0)
            result = 31 * result + (isLatestPosts?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Child entry inside a section, read from the section's "nodes" array. It holds only an
     * optional term, banner and link, and all three may be absent at the same time.
     */
    class RawChildItem(
        @Expose
        @SerializedName("term")
        val term: Term? = null,

        @Expose
        @SerializedName("banner")
        val banner: String? = null,

        @Expose
        @SerializedName("link")
        val link: String? = null
    ) {
        /**
         * Field-by-field equality on term, banner and link. The term comparison recurses through
         * Term equals, including its ancestors list.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawChildItem
            if (term != other.term) return false
            if (banner != other.banner) return false
            if (link != other.link) return false
            return true
        }

        /**
         * Starts from the term hash, or 0 when the term is null, then folds in banner and link
         * with multiplier 31.
         */
        override fun hashCode(): Int {
            var result = term?.hashCode() ?: 0
            result = 31 * result + (banner?.hashCode() ?: 0)
            result = 31 * result + (link?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Taxonomy term used both for sections and as a post's primary term. termId and parent are
     * nullable Ints. ancestors is a list that Ancestor's own equals and hashCode compare element
     * by element.
     */
    class Term(
        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("slug")
        val slug: String? = null,

        @Expose
        @SerializedName("termId")
        val termId: Int? = null,

        @Expose
        @SerializedName("cursor")
        val cursor: String? = null,

        @Expose
        @SerializedName("ancestors")
        val ancestors: List<Ancestor>? = null,

        @Expose
        @SerializedName("taxonomy")
        val taxonomy: String? = null,

        @Expose
        @SerializedName("description")
        val description: String? = null,

        @Expose
        @SerializedName("rootSlug")
        val rootSlug: String? = null,

        @Expose
        @SerializedName("parent")
        val parent: Int? = null,

        @Expose
        @SerializedName("uri")
        val uri: String? = null,

        @Expose
        @SerializedName("termIcon")
        val termIcon: String? = null,

        @Expose
        @SerializedName("termPoster")
        val termPoster: String? = null
    ) {
        /**
         * All twelve properties must match, including the ancestors list in the same order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Term
            if (name != other.name) return false
            if (slug != other.slug) return false
            if (termId != other.termId) return false
            if (cursor != other.cursor) return false
            if (ancestors != other.ancestors) return false
            if (taxonomy != other.taxonomy) return false
            if (description != other.description) return false
            if (rootSlug != other.rootSlug) return false
            if (parent != other.parent) return false
            if (uri != other.uri) return false
            if (termIcon != other.termIcon) return false
            if (termPoster != other.termPoster) return false
            return true
        }

        /**
         * The Int properties termId and parent are added as their raw values because an Int hashes
         * to itself. A null value is folded in as 0, so termId 0 and a null termId give the same
         * hash.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (slug?.hashCode() ?: 0)
            result = 31 * result + (termId ?: 0)
            result = 31 * result + (cursor?.hashCode() ?: 0)
            result = 31 * result + (ancestors?.hashCode() ?: 0)
            result = 31 * result + (taxonomy?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (rootSlug?.hashCode() ?: 0)
            result = 31 * result + (parent ?: 0)
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (termIcon?.hashCode() ?: 0)
            result = 31 * result + (termPoster?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Post audio, holding only a URL.
     */
    class Audio(
        @Expose
        @SerializedName("url")
        val url: String? = null
    ) {
        /**
         * Two Audio objects are equal when their url strings are equal, and two null urls also
         * count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Audio
            if (url != other.url) return false
            return true
        }

        /**
         * The hash is the url hash, or 0 when url is null.
         */
        override fun hashCode(): Int {
            return url?.hashCode() ?: 0
        }
    }

    /**
     * Post author. Unlike Term, termId is a non-null Long that defaults to 0, so an author without
     * a "termId" key reads as id 0.
     */
    class Author(

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("slug")
        val slug: String? = null,

        @Expose
        @SerializedName("termId")
        val termId: Long = 0,

        @Expose
        @SerializedName("avatar")
        val avatar: String? = null,

        @Expose
        @SerializedName("taxonomy")
        val taxonomy: String? = null,

        @Expose
        @SerializedName("description")
        val description: String? = null,

        @Expose
        @SerializedName("rootSlug")
        val rootSlug: String? = null,

        @Expose
        @SerializedName("parent")
        val parent: Int? = null,

        @Expose
        @SerializedName("uri")
        val uri: String? = null
    ) {
        /**
         * Copies only five author properties into a new Metadata2: termId into version, name into
         * headline, description into subtitle, avatar into tagline and slug into sourceId. Every
         * other string property is set to an empty string. taxonomy, rootSlug, parent and uri are
         * not carried over. For example, an author with termId 12 and slug "jdoe" yields version
         * 12 and sourceId "jdoe".
         */
        fun convertToAuthor() = Metadata2().apply {
            this.version = this@Author.termId
            this.category = ""
            this.language = ""
            this.headline = this@Author.name
            this.region = ""
            this.subtitle = this@Author.description
            this.publisher = ""
            this.edition = ""
            this.sectionName = ""
            this.slug = ""
            this.canonicalUrl = ""
            this.shareUrl = ""
            this.keywords = ""
            this.tagline = this@Author.avatar
            this.copyright = ""
            this.contentType = ""
            this.sourceId = this@Author.slug
        }

        /**
         * Compares all nine author properties, termId by value as a Long.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Author
            if (name != other.name) return false
            if (slug != other.slug) return false
            if (termId != other.termId) return false
            if (avatar != other.avatar) return false
            if (taxonomy != other.taxonomy) return false
            if (description != other.description) return false
            if (rootSlug != other.rootSlug) return false
            if (parent != other.parent) return false
            if (uri != other.uri) return false
            return true
        }

        /**
         * termId.hashCode() folds a Long into an Int by combining its high and low 32 bits.
         * parent, as an Int, is added directly, or 0 when null.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (slug?.hashCode() ?: 0)
            result = 31 * result + termId.hashCode()
            result = 31 * result + (avatar?.hashCode() ?: 0)
            result = 31 * result + (taxonomy?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (rootSlug?.hashCode() ?: 0)
            result = 31 * result + (parent ?: 0)
            result = 31 * result + (uri?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * One entry of a term's ancestors list, carrying its own parent, termId and icon. It does not
     * nest further ancestors.
     */
    class Ancestor(
        @Expose
        @SerializedName("parent")
        val parent: Int? = null,

        @Expose
        @SerializedName("taxonomy")
        val taxonomy: String? = null,

        @Expose
        @SerializedName("termId")
        val termId: Int? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("uri")
        val uri: String? = null,

        @Expose
        @SerializedName("termIcon")
        val termIcon: String? = null
    ) {
        /**
         * Equality over all six properties. A null and a missing value are the same after parsing,
         * so both compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Ancestor
            if (parent != other.parent) return false
            if (taxonomy != other.taxonomy) return false
            if (termId != other.termId) return false
            if (name != other.name) return false
            if (uri != other.uri) return false
            if (termIcon != other.termIcon) return false
            return true
        }

        /**
         * Starts from parent itself, or 0 when null, and folds the rest in with multiplier 31.
         * termId is added as its raw Int value.
         */
        override fun hashCode(): Int {
            var result = parent ?: 0
            result = 31 * result + (taxonomy?.hashCode() ?: 0)
            result = 31 * result + (termId ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (termIcon?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Single post inside a section. id, publishedAt and updatedAt are non-null Longs that default
     * to 0 when their keys are absent. The JSON key "noComments" is read into noComment.
     */
    class RawPost(
        @Expose
        @SerializedName("id")
        val id: Long = 0,

        @Expose
        @SerializedName("publishedAt")
        val publishedAt: Long = 0,

        @Expose
        @SerializedName("excerpt")
        val excerpt: String? = null,

        @Expose
        @SerializedName("updatedAt")
        val updatedAt: Long = 0,

        @Expose
        @SerializedName("title")
        val title: String? = null,

        @Expose
        @SerializedName("postType")
        val postType: String? = null,

        @Expose
        @SerializedName("hits")
        val hits: Int? = null,

        @Expose
        @SerializedName("authors")
        val authors: List<Author>? = null,

        @Expose
        @SerializedName("primaryTerm")
        val primaryTerm: Term? = null,

        @Expose
        @SerializedName("thumbnail")
        val thumbnail: Thumbnail? = null,

        @Expose
        @SerializedName("audio")
        val audio: Audio? = null,

        @Expose
        @SerializedName("uri")
        val uri: String? = null,

        @Expose
        @SerializedName("noAds")
        val noAds: Boolean? = null,

        @Expose
        @SerializedName("noComments")
        val noComment: Boolean? = null,

        @Expose
        @SerializedName("subHeading")
        val subHeading: String? = null,

        @Expose
        @SerializedName("video")
        val video: RawVideo? = null
    ) {
        /**
         * A null noComment counts as false, so comments are on unless the server sends noComments
         * as true. For example, null gives true and true gives false.
         */
        fun enableComment(): Boolean {
            return !(noComment ?: false)
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty and returns "" for them. Otherwise
         * uri is appended unchanged to a fixed site origin, so it needs its own leading slash to
         * form a well-separated path.
         */
        fun getPostLink(): String {
            return if (TextUtils.isEmpty(uri)) "" else "https://www.news.example$uri"
        }

        /**
         * Compares all sixteen post properties. The authors list is compared in order, so the same
         * authors listed in a different order make two posts unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawPost
            if (id != other.id) return false
            if (publishedAt != other.publishedAt) return false
            if (excerpt != other.excerpt) return false
            if (updatedAt != other.updatedAt) return false
            if (title != other.title) return false
            if (postType != other.postType) return false
            if (hits != other.hits) return false
            if (authors != other.authors) return false
            if (primaryTerm != other.primaryTerm) return false
            if (thumbnail != other.thumbnail) return false
            if (audio != other.audio) return false
            if (uri != other.uri) return false
            if (noAds != other.noAds) return false
            if (noComment != other.noComment) return false
            if (subHeading != other.subHeading) return false
            if (video != other.video) return false
            return true
        }

        /**
         * The Long properties id, publishedAt and updatedAt fold through Long.hashCode(). hits is
         * added as its raw Int, or 0 when null.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + publishedAt.hashCode()
            result = 31 * result + (excerpt?.hashCode() ?: 0)
            result = 31 * result + updatedAt.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (postType?.hashCode() ?: 0)
            result = 31 * result + (hits ?: 0)
            result = 31 * result + (authors?.hashCode() ?: 0)
            result = 31 * result + (primaryTerm?.hashCode() ?: 0)
            result = 31 * result + (thumbnail?.hashCode() ?: 0)
            result = 31 * result + (audio?.hashCode() ?: 0)
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (noAds?.hashCode() ?: 0)
            result = 31 * result + (noComment?.hashCode() ?: 0)
            result = 31 * result + (subHeading?.hashCode() ?: 0)
            result = 31 * result + (video?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Video attached to a post. The stream timestamps and duration are nullable Ints, and duration
     * is turned into text by asPostEntity.
     */
    class RawVideo(
        @Expose
        @SerializedName("id")
        val id: String? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null,

        @Expose
        @SerializedName("streamType")
        val streamType: String? = null,

        @Expose
        @SerializedName("streamStatus")
        val streamStatus: String? = null,

        @Expose
        @SerializedName("streamStartAt")
        val streamStartAt: Int? = null,

        @Expose
        @SerializedName("streamEndAt")
        val streamEndAt: Int? = null,

        @Expose
        @SerializedName("trailerId")
        val trailerId: String? = null,

        @Expose
        @SerializedName("trailer")
        val trailer: String? = null,

        @Expose
        @SerializedName("duration")
        val duration: Int? = null
    ) {
        /**
         * Equality over all nine video properties, with null compared equal to null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawVideo
            if (id != other.id) return false
            if (url != other.url) return false
            if (streamType != other.streamType) return false
            if (streamStatus != other.streamStatus) return false
            if (streamStartAt != other.streamStartAt) return false
            if (streamEndAt != other.streamEndAt) return false
            if (trailerId != other.trailerId) return false
            if (trailer != other.trailer) return false
            if (duration != other.duration) return false
            return true
        }

        /**
         * String properties add their hash and Int properties add their raw value. Each null adds
         * 0 before the next multiply by 31.
         */
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (streamType?.hashCode() ?: 0)
            result = 31 * result + (streamStatus?.hashCode() ?: 0)
            result = 31 * result + (streamStartAt ?: 0)
            result = 31 * result + (streamEndAt ?: 0)
            result = 31 * result + (trailerId?.hashCode() ?: 0)
            result = 31 * result + (trailer?.hashCode() ?: 0)
            result = 31 * result + (duration ?: 0)
            return result
        }
    }

    /**
     * Post image in several sizes with optional pixel width and height. asPostEntity reads only
     * medium and small.
     */
    class Thumbnail(
        @Expose
        @SerializedName("original")
        val original: String? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null,

        @Expose
        @SerializedName("small")
        val small: String? = null,

        @Expose
        @SerializedName("medium")
        val medium: String? = null,

        @Expose
        @SerializedName("large")
        val large: String? = null,

        @Expose
        @SerializedName("square")
        val square: String? = null,

        @Expose
        @SerializedName("width")
        val width: Int? = null,

        @Expose
        @SerializedName("height")
        val height: Int? = null
    ) {
        /**
         * All eight properties take part, including the integer width and height.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Thumbnail
            if (original != other.original) return false
            if (url != other.url) return false
            if (small != other.small) return false
            if (medium != other.medium) return false
            if (large != other.large) return false
            if (square != other.square) return false
            if (width != other.width) return false
            if (height != other.height) return false
            return true
        }

        /**
         * Same 31-fold scheme, with width and height added directly and 0 used for any null.
         */
        override fun hashCode(): Int {
            var result = original?.hashCode() ?: 0
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (small?.hashCode() ?: 0)
            result = 31 * result + (medium?.hashCode() ?: 0)
            result = 31 * result + (large?.hashCode() ?: 0)
            result = 31 * result + (square?.hashCode() ?: 0)
            result = 31 * result + (width ?: 0)
            result = 31 * result + (height ?: 0)
            return result
        }
    }

    /**
     * Styling of a section as sent by the server. layout defaults to "" rather than null. The JSON
     * key "title" is read into titleStyle, not into the section's title.
     */
    class RawSectionStyle(
        @Expose
        @SerializedName("bgColor")
        val bgColor: String? = null,

        @Expose
        @SerializedName("layout")
        val layout: String = "",

        @Expose
        @SerializedName("social")
        val social: Boolean? = null,

        @Expose
        @SerializedName("thumbnailStyle")
        val thumbnailStyle: RawThumbnailStyle? = null,

        @Expose
        @SerializedName("title")
        val titleStyle: RawTitleStyle? = null
    ) {
        /**
         * Picks one of three entries of TITLE_TEXT_SIZE by a substring match on titleStyle.style.
         * "LARGE" or "large" gives index 2, "SMALL" or "small" gives index 0, and anything else,
         * including null or mixed case such as "Large", gives index 1.
         */
        private fun getTextSize(): Int {
            return when {
                // The large checks run first, so a style holding both words, such as
                // "large-small", resolves to index 2.
                titleStyle?.style?.contains("LARGE") == true -> TITLE_TEXT_SIZE[2]
                titleStyle?.style?.contains("large") == true -> TITLE_TEXT_SIZE[2]
                titleStyle?.style?.contains("SMALL") == true -> TITLE_TEXT_SIZE[0]
                titleStyle?.style?.contains("small") == true -> TITLE_TEXT_SIZE[0]
                else -> TITLE_TEXT_SIZE[1]
            }
        }

        /**
         * Builds the SectionStyle the rest of the app uses. Only a null bgColor falls back to
         * transparent for both colors. An empty bgColor splits into a single "" entry, so bgColor
         * becomes "" instead of the default. Every "0x" is replaced, not just the first one.
         * titleTextSize comes from getTextSize, and a missing thumbnailStyle is replaced by a
         * default RawThumbnailStyle with ratio 0.59. The second color entry is passed as
         * bgColorDark.
         */
        fun convertToItemStyle(): SectionStyle {
            // bgColor holds "0x"-prefixed colors separated by ';'
            val color = bgColor?.replace("0x", "#")?.split(";")
            // After the "0x" to "#" swap and the split on ';', the first entry is the section
            // background and the second is the title background. For example,
            // "0xFF112233;0xFF445566" gives "#FF112233" and "#FF445566". The title color is read
            // from the second entry and is transparent when bgColor holds only one entry.
            return SectionStyle(
                layout = layout,
                bgColor = color?.get(0) ?: "#00000000",
                bgColorDark = color?.getOrNull(1) ?: "#00000000",
                titleTextSize = getTextSize(),
                titleTextAlign = when {
                    // Alignment uses the same case-sensitive substring test as the text size. Only
                    // "left" or "LEFT" gives Gravity.START. Every other value, including "Left",
                    // "right" or null, centers the title.
                    titleStyle?.style?.contains("left") == true -> Gravity.START
                    titleStyle?.style?.contains("LEFT") == true -> Gravity.START
                    else -> Gravity.CENTER
                },
                thumbnailStyle = thumbnailStyle ?: RawThumbnailStyle(),
                titleStyle = titleStyle
            )
        }

        /**
         * Equality covers the raw values, not the converted SectionStyle. Two styles with bgColor
         * "0xFF000000" and "#FF000000" are unequal even though they convert to the same color.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawSectionStyle
            if (bgColor != other.bgColor) return false
            if (layout != other.layout) return false
            if (social != other.social) return false
            if (thumbnailStyle != other.thumbnailStyle) return false
            if (titleStyle != other.titleStyle) return false
            return true
        }

        /**
         * layout is non-null and hashed directly. The nested thumbnail and title styles add their
         * own hashes, or 0 when null.
         */
        override fun hashCode(): Int {
            var result = bgColor?.hashCode() ?: 0
            result = 31 * result + layout.hashCode()
            result = 31 * result + (social?.hashCode() ?: 0)
            result = 31 * result + (thumbnailStyle?.hashCode() ?: 0)
            result = 31 * result + (titleStyle?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Thumbnail sizing for a section. The defaults are 0 height, 0 itemNumber and ratio 0.59. They
     * apply when the key is absent and the no-argument constructor is used, and also whenever
     * convertToItemStyle substitutes a fresh instance.
     */
    class RawThumbnailStyle(
        @Expose
        @SerializedName("height")
        val height: Float? = 0f,

        @Expose
        @SerializedName("itemNumber")
        val itemNumber: Float? = 0f,

        @Expose
        @SerializedName("ratio")
        val ratio: Float? = 0.59f
    ) {
        /**
         * Compares the three nullable Float properties, where null equals null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawThumbnailStyle
            if (height != other.height) return false
            if (itemNumber != other.itemNumber) return false
            if (ratio != other.ratio) return false
            return true
        }

        /**
         * Each Float adds its own hash, or 0 when null, in the order height, itemNumber, ratio.
         */
        override fun hashCode(): Int {
            var result = height?.hashCode() ?: 0
            result = 31 * result + (itemNumber?.hashCode() ?: 0)
            result = 31 * result + (ratio?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Section title styling. style is the text that convertToItemStyle scans for size and
     * alignment words, so a single value such as "large left" sets both.
     */
    class RawTitleStyle(
        @Expose
        @SerializedName("fontColor")
        val fontColor: String? = null,

        @Expose
        @SerializedName("prefix")
        val prefix: String? = null,

        @Expose
        @SerializedName("style")
        val style: String? = null
    ) {
        /**
         * Equality over fontColor, prefix and style as plain strings, so letter case matters.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawTitleStyle
            if (fontColor != other.fontColor) return false
            if (prefix != other.prefix) return false
            if (style != other.style) return false
            return true
        }

        /**
         * Standard 31-fold over the three nullable strings, with 0 for each null.
         */
        override fun hashCode(): Int {
            var result = fontColor?.hashCode() ?: 0
            result = 31 * result + (prefix?.hashCode() ?: 0)
            result = 31 * result + (style?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Web content for a section, given as embed markup or a URL with optional pixel width and
     * height.
     */
    class WebviewData(
        @Expose
        @SerializedName("embed")
        val embed: String? = null,

        @Expose
        @SerializedName("height")
        val height: Int? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null,

        @Expose
        @SerializedName("width")
        val width: Int? = null
    ) {
        /**
         * All four properties must match, and the integer sizes are compared by value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WebviewData
            if (embed != other.embed) return false
            if (height != other.height) return false
            if (url != other.url) return false
            if (width != other.width) return false
            return true
        }

        /**
         * The integer height and width are added as raw values, and the strings add their hashes.
         */
        override fun hashCode(): Int {
            var result = embed?.hashCode() ?: 0
            result = 31 * result + (height ?: 0)
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (width ?: 0)
            return result
        }
    }
}

/**
 * Converts a parsed post into the app's Post2, keyed by the post id. Missing thumbnail, video or
 * term data becomes "" or 0 rather than null for url, imageUrl, videoUrl, category and type. rank
 * is always 1 and isTop is always false.
 */
fun GetAppHomepageResponse.RawPost.asPostEntity(): Post2 {
    return Post2(this.id).also {
        it.title = this.getPostLink()
        it.subtitle = this.title
        it.publishTime = this.publishedAt
        // The medium thumbnail fills url and the small one fills imageUrl. Either is "" when the
        // thumbnail or that size is missing.
        it.url = this.thumbnail?.medium ?: ""
        it.imageUrl = this.thumbnail?.small ?: ""
        it.videoUrl = this.video?.url ?: ""
        // The video duration is stored as text. A duration of 95 gives "95", and a missing video
        // or duration gives "".
        it.category = this.video?.duration?.toString() ?: ""
        it.categoryName = this.excerpt
        it.sectionName = ""
        // The type is the primary term's termId, or 0 when there is no primary term or it has no
        // termId.
        it.type = this.primaryTerm?.termId ?: 0
        it.rank = 1
        // updatedAt is copied as is. It is 0 when the JSON has no "updatedAt" key and the
        // no-argument constructor supplied the default.
        it.updateTime = this.updatedAt
        it.isTop = false
        val name = this.primaryTerm?.name
        val icon = this.primaryTerm?.termIcon
        it.postCount = PostCount().apply {

        }
    }
}
