/*
 * Reshapes a tree of NodeWrapper entries parsed by Moshi from a layout response, always returning
 * copies instead of changing the tree in place. Gallery, linked-post and live-video data are
 * merged into matching nodes, and walkers gather posts or posts links from every depth.
 * mergePhotoGalleryContent is the only suspending step, because it fetches through GolangService.
 * File-level extensions build Receipt rows from authors and filter or update lists of wrappers.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass
import kotlin.coroutines.cancellation.CancellationException
import com.lorlevex.news.server.GolangService
import app.model.Receipt
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.AuthorResponseItem

/**
 * Fields missing from the JSON take these defaults, so an absent disabled flag reads as true.
 */
@JsonClass(generateAdapter = true)
data class GolangJsonResponse(
    val id: String = "",
    val desc: String = "",
    val compId: String = "",
    val disabled: Boolean = true,
    val nodes: List<NodeWrapper> = emptyList(),
) {

    /**
     * Runs in three passes: queue ids from flagged nodes, fetch content for each id, then copy the
     * tree with that content set. Returns this same instance when no node is flagged or no fetch
     * yields content.
     */
    suspend fun mergePhotoGalleryContent(golangAPI: GolangService): GolangJsonResponse {
        val galleryPostIds = mutableListOf<Long>()
        nodes.forEach { collectGalleryPostIds(galleryPostIds, it) }
        if (galleryPostIds.isEmpty()) return this

        val fullContents = mutableMapOf<Long, List<PostContent>>()
        galleryPostIds.forEach { postId ->
            try {
                val response = golangAPI.getTermPosts(postId, null)
                response?.body()?.content?.let { fullContents[postId] = it }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine still stops; any other failure only
                // drops that one id.
                if (e is CancellationException) throw e
                // skip failed fetch and keep fallback content
            }
        }

        if (fullContents.isEmpty()) return this
        return copy(nodes = nodes.map { attachGalleryContent(it, fullContents) })
    }

    private fun collectGalleryPostIds(output: MutableList<Long>, node: NodeWrapper) {
        if (node.meta?.showPhotoGallerySlide == true) {
            // Only the first post's userId is queued, and a flagged node with no posts adds
            // nothing.
            node.posts?.firstOrNull()?.let { output.add(it.userId) }
        }
        node.nodes?.forEach { collectGalleryPostIds(output, it) }
    }

    private fun attachGalleryContent(
        node: NodeWrapper,
        fullContentByPostId: Map<Long, List<PostContent>>
    ): NodeWrapper {
        // Any post in the tree whose userId has fetched content receives it, even outside flagged
        // nodes; null post or child lists stay null.
        return node.copy(
            posts = node.posts?.map { post ->
                fullContentByPostId[post.userId]?.let { post.copy(content = it) } ?: post
            } ?: node.posts,
            nodes = node.nodes?.map { attachGalleryContent(it, fullContentByPostId) } ?: node.nodes
        )
    }

    /**
     * Example: a node whose meta.postsLink is "x" gets posts [a, b] from a map holding "x" to [a,
     * b]; if "x" is absent, it keeps its own posts.
     */
    fun mergePosts(postsMap: Map<String, List<Post>>): GolangJsonResponse {
        return copy(
            nodes = nodes.map { node ->
                attachPostsRecursively(node, postsMap)
            }
        )
    }

    /**
     * add api live into golang data
     */
    fun mergeDortaDexLive(ntdLiveNode: NodeWrapper?, posts: List<Post>): GolangJsonResponse {
        return copy(nodes = nodes.map { node -> attachLiveNode(node, ntdLiveNode, posts) })
    }

    /**
     * Support Live Video
     */
    private fun attachLiveNode(
        node: NodeWrapper,
        ntdLiveNode: NodeWrapper?,
        liveNtdPosts: List<Post>,
    ): NodeWrapper {
        val mappedChildren = node.nodes?.map { child ->
            attachLiveNode(child, ntdLiveNode, liveNtdPosts) }

        // fill the live slider with the live node's info and posts
        return if (node.compId == "home/live-video-slider") {
            // With a null ntdLiveNode, title, desc and link become null while posts are still
            // replaced; meta stays null when the node had none.
            node.copy(
                title = ntdLiveNode?.title,
                desc = ntdLiveNode?.desc,
                link = ntdLiveNode?.link,
                posts = liveNtdPosts,
                meta = node.meta?.copy(link = ntdLiveNode?.meta?.link),
                nodes = mappedChildren ?: emptyList(),
            )
        }
        else {
            // Other nodes keep their fields, but a null child list becomes empty.
            node.copy(nodes = mappedChildren ?: emptyList())
        }
    }

    private fun attachPostsRecursively(node: NodeWrapper, postsMap: Map<String, List<Post>>): NodeWrapper {
        val mappedChildren = node.nodes?.map { child -> attachPostsRecursively(child, postsMap) }
        val mappedPosts = node.meta?.postsLink?.let { postsLink -> postsMap[postsLink] } ?: node.posts
        return node.copy(posts = mappedPosts, nodes = mappedChildren ?: emptyList())
    }

    fun getAllPosts(): List<Post> {
        val posts = mutableListOf<Post>()
        nodes.forEach { collectPosts(posts, it) }
        return posts
    }

    fun getAllPostsLink(): Set<String> {
        val links = mutableSetOf<String>()
        nodes.forEach { collectPostsLinks(links, it) }
        return links
    }

    // nodes without a compId take the response's compId
    fun handleEmptyCompId(): List<NodeWrapper> {
        // Only top-level nodes are handled; nested nodes keep a null or empty compId.
        return nodes.map { node ->
            if (node.compId.isNullOrEmpty() && compId.isNotEmpty()) {
                node.copy(compId = compId)
            } else {
                node
            }
        }
    }

    /**
     * Adds this node's posts, then each child's posts before recursing into that child's children,
     * giving depth-first order at any depth; duplicate posts are kept.
     */
    private fun collectPosts(out: MutableList<Post>, node: NodeWrapper) {
        node.posts?.let { out.addAll(it) }
        node.nodes?.forEach { nested ->
            nested.posts?.let { out.addAll(it) }
            nested.nodes?.forEach { grand ->
                collectPosts(out, grand)
            }
        }
    }

    private fun collectPostsLinks(out: MutableSet<String>, node: NodeWrapper) {
        node.meta?.postsLink?.let { out.add(it) }
        node.nodes?.forEach { nested ->
            nested.meta?.postsLink?.let { out.add(it) }
            nested.nodes?.forEach { grand ->
                collectPostsLinks(out, grand)
            }
        }
    }
}

/**
 * The first Receipt argument is always 0L; name and avatar are set after construction, on line1
 * and zip.
 */
fun Author.asPostAuthorJoin(): Receipt =
    Receipt(0L, termId, slug).also { author ->
        author.line1 = name
        author.zip = avatar
    }

fun List<Author>.asPostAuthorJoin(): List<Receipt> = this.map { it.asPostAuthorJoin() }

/**
 * A wrapper is dropped only when mobileOnly is true and desktopOnly is not, so both true keeps it.
 * Survivors must also pass isValidTabletLayoutWrapper, and their children are filtered the same
 * way, with a null child list left null.
 */
fun List<NodeWrapper>.getAllTabletLandscapeNodes() : List<NodeWrapper> {
    // filter out mobile-only wrappers first
    return this.filter { !((it.meta?.mobileOnly ?: false) && !(it.meta?.desktopOnly ?: false)) }
        .filter { it.isValidTabletLayoutWrapper() }
        .map { wrapper ->
            wrapper.copy(
                // convert inner wrappers to tablet landscape layout
                nodes = wrapper.nodes?.getAllTabletLandscapeNodes()
            )
        }
}

/**
 * Each wrapper applies its own withUpdatedAuthorTitle; order and size are unchanged.
 */
fun List<NodeWrapper>.withUpdatedAuthorTitle(
    authorsMap: Map<Long, AuthorResponseItem>
) = this.map { wrapper ->
    wrapper.withUpdatedAuthorTitle(authorsMap)
}

/**
 * Each wrapper applies its own withUpdatedPostCounts; order and size are unchanged.
 */
fun List<NodeWrapper>.withUpdatedPostCounts(
    postCountMap: Map<Long, PostCountBookmarks>
) = this.map { wrapper ->
    wrapper.withUpdatedPostCounts(postCountMap)
}
