/*
 * Holds one node of a layout tree parsed from server JSON by a Moshi adapter, plus helpers that
 * flatten, check, compare and rewrite that tree. The compId strings drive every choice.
 * fetchMobileNodes and fetchNodes unwrap row and column containers into their valid children,
 * using the validity checks. resolveCompId and getMainNode look past a leading block menu in block
 * groups. The withUpdated methods rebuild the whole subtree as copies. The @Transient fields are
 * skipped by the generated adapter, so they keep their defaults after parsing and stay mutable.
 */
package com.lorlevex.news.server.json.golang

import ads.AdCustomTargets
import app.util2.ScreenOrientation
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.AuthorResponseItem
import com.lorlevex.news.server.json.newsletter.NewsletterData
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NodeWrapper(
    val id: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val link: String? = null,
    val banner: String? = "",
    val term: Term? = null,
    val posts: List<Post>? = null,
    val compId: String? = null,
    val webview: WebViewData? = null,
    val isLoadMore: Boolean? = null,
    val meta: Meta? = null,
    val disabled: Boolean = false,
    val showRelatedPosts: Boolean? = false,
    val nodes: List<NodeWrapper>? = null,

    @Transient
    var adCustomTarget: AdCustomTargets? = null,

    @Transient
    var orientation: ScreenOrientation = ScreenOrientation.PORTRAIT,

    @Transient
    var newsletterData: NewsletterData = NewsletterData(),

    @Transient
    var bookCarouselData: List<Post>? = null
) {

    /**
     * Compares the userId sequences in order, so reordered posts differ; a null post list matches
     * an empty one.
     */
    private fun hasSamePosts(other: NodeWrapper): Boolean {
        val thisPostIds = posts?.map { it.userId } ?: emptyList()
        val otherPostIds = other.posts?.map { it.userId } ?: emptyList()
        return thisPostIds == otherPostIds
    }

    /**
     * Only the first child of a row is unwrapped: a row with children [A, B] yields A's valid
     * children and ignores B.
     */
    fun fetchMobileNodes(): List<NodeWrapper> {
        if (compId == "layout/row") {
            return nodes?.firstOrNull()?.nodes?.filter { it.isValidLayoutWrapper() } ?: emptyList()
        }
        if (isValidLayoutWrapper()) {
            return listOf(this)
        } else {
            return emptyList()
        }
    }

    /**
     * Children that are not rows or columns, such as a section placed directly in a column, are
     * dropped. The valid grandchildren of each row or column child are joined in order.
     */
    fun fetchNodes(): List<NodeWrapper> {
        if (compId == "layout/column" || compId == "layout/row" || compId == "section/divider") {
            val mainNodes =
                (nodes ?: emptyList()).filter { it.compId == "layout/row" || it.compId == "layout/column" }
            val result = mutableListOf<NodeWrapper>()
            mainNodes.forEach { node ->
                result.addAll(
                    (node.nodes ?: emptyList()).filter { it.isValidLayoutWrapper() }
                )
            }
            return result
        }
        if (isValidLayoutWrapper()) {
            return listOf(this)
        } else {
            return emptyList()
        }
    }

    /**
     * Searches direct children only and returns the first main-story or hero child, or null if
     * there is none.
     */
    fun findTopNode(): NodeWrapper? {
        if (compId == "section/main-story") {
            return this
        }
        return nodes?.firstOrNull {
            it.compId == "section/main-story" || it.compId == "section/hero"
        }
    }

    /**
     * Walks the tree depth-first: own posts, then carousel posts, then each child's posts in child
     * order.
     */
    fun getAllPosts(): List<Post> {
        return (posts ?: emptyList()) +
                (bookCarouselData ?: emptyList()) +
                (nodes ?: emptyList()).map { node ->
                    node.getAllPosts()
                }.flatten()
    }

    /**
     * A width of "25%" becomes 0.25. A missing or unparsable width gives 0f, so a row always gets
     * one weight per child. Rows with null children return an empty list.
     */
    fun getColumnWeights() : List<Float> {
        if (compId != "layout/row") {
            return emptyList()
        }
        return nodes?.map { node ->
            try {
                node.meta?.style?.width?.replace("%", "")?.toFloat()?.div(100) ?: 0f
            } catch (e: Exception) {
                0f
            }
        } ?: return emptyList()
    }

    /**
     * For a block group made of only a block menu, getOrNull(1) returns null.
     */
    fun getMainNode(): NodeWrapper? {
        return if (isBlockGroup()) {
            if (nodes?.getOrNull(0)?.compId == "section/block-menu") nodes?.getOrNull(1) else nodes?.getOrNull(0)
        } else {
            this
        }
    }

    /**
     * Returns false when there are no posts.
     */
    fun hasMainPostLabel(): Boolean {
        return posts?.getOrNull(0)?.let { it.postLabelType != PostLabelType.None } ?: false
    }

    fun isBannerHeadlineCombo(): Boolean {
        return resolveCompId() == "home/banner-headline"
    }

    fun isBlockGroup(): Boolean {
        return compId == "section/block-group"
    }

    /**
     * The size check is needed because zip stops at the shorter list. A null child list and an
     * empty one give sizes null and 0, so those nodes differ.
     */
    fun isTheSame(other: NodeWrapper): Boolean {
        return (id == other.id) &&
                (compId == other.compId) &&
                hasSamePosts(other) &&
                (nodes?.size == other.nodes?.size) &&
                (nodes ?: emptyList()).zip(other.nodes ?: emptyList()).all { (a, b) -> a.isTheSame(b) }
    }

    fun isValidLayoutWrapper(): Boolean {
        if (disabled) {
            return false
        }
        // A null compId is invalid here but valid in the tablet check. Unlisted compIds are valid.
        // A block combo with no children passes, because null differs from "section/block-menu".
        when (compId ?: return false) {
            "home/live-video-slider",
            "",
            "section/divider",
            "section/ad" -> {
                return false
            }

            "section/block-group" -> {
                return nodes?.firstOrNull()?.compId?.isNotEmpty() ?: false
            }

            // block combo which has nested section block menu
            "section/block-combo" -> {
                return nodes?.firstOrNull()?.compId != "section/block-menu"
            }

            "section/spacer" -> {
                return false
            }
        }
        return true
    }

    /**
     * Unlike the mobile check, this accepts empty compIds, dividers and spacers.
     */
    fun isValidTabletLayoutWrapper(): Boolean {
        if (disabled) {
            return false
        }
        when (compId ?: return true) {
            "home/live-video-slider",
            "section/ad" -> {
                return false
            }

            "section/block-group" -> {
                return nodes?.firstOrNull()?.compId?.isNotEmpty() ?: false
            }

            // block combo which has nested section block menu
            "section/block-combo" -> {
                return nodes?.firstOrNull()?.compId != "section/block-menu"
            }
        }
        return true
    }

    fun isVideoCombo(): Boolean {
        return if (resolveCompId() == "section/block-combo") {
            // Checks the second child of this node's first child. For a block group, that first
            // child may be a block menu.
            val videoWrapper = nodes?.getOrNull(0)?.nodes?.getOrNull(1)
            videoWrapper?.compId == "section/video-row-with-avatar"
        } else false
    }

    /**
     * A block group with children [block-menu, home/banner-headline] resolves to
     * "home/banner-headline". Missing compIds resolve to "".
     */
    fun resolveCompId(): String {
        return if (compId == "section/block-group") {
            val compId = nodes?.getOrNull(0)?.compId
            if (compId == "section/block-menu") {
                nodes?.getOrNull(1)?.compId
            } else {
                compId
            }
        } else {
            compId
        } ?: ""
    }

    /**
     * Authors are matched by termId. An author with no map entry or no authorMeta keeps its old
     * title. The copy keeps the transient fields.
     */
    fun withUpdatedAuthorTitle(authorsMap: Map<Long, AuthorResponseItem>): NodeWrapper {
        return copy(
            posts = posts?.map { post ->
                val newAuthors = post.authors.map { author ->
                    authorsMap[author.termId]?.metas?.authorMeta?.let { authorMeta ->
                        author.copy(title = authorMeta.title)
                    } ?: author
                }
                post.copy(authors = newAuthors)
            },
            nodes = nodes?.map { node ->
                node.withUpdatedAuthorTitle(authorsMap)
            }
        )
    }

    /**
     * Posts are looked up by userId. Posts with no entry stay unchanged, and the lookup recurses
     * through every child.
     */
    fun withUpdatedPostCounts(postCountMap: Map<Long, PostCountBookmarks>): NodeWrapper {
        return copy(
            posts = posts?.map { post ->
                postCountMap[post.userId]?.let {
                    post.copy(postCountBookmarks = it)
                } ?: post
            },
            nodes = nodes?.map { node ->
                node.withUpdatedPostCounts(postCountMap)
            }
        )
    }
}
