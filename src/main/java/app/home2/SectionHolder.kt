/*
 * Binds one home section block: a main story bound through BaseVideoViewHolder, plus an optional
 * horizontal row of further posts. bindBlock resolves the block from the start node, binds the
 * main story's first post, then picks the first row node and shows its posts through an adapter
 * chosen by row kind and image position. Adapters are cached in adapters, so a rebind only
 * reattaches the right one when needed and submits a new list. Scroll and touch listeners are
 * removed before being added again so rebinds do not stack them.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.identity.hideLabels
import analytics.identity.isInDepth
import app.article.ClickDispatcher
import app.dispatch3.TaskDispatcher
import app.health.PostListAdapter
import app.home.VideoContainer
import app.player2.PlaybackSettingsViewModel
import app.ui.binding.MainArticleBinding
import app.ui.binding.MultiLayoutBinding
import app.ui.videoplayer.BaseVideoViewHolder
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.databinding.VendorListItemBinding
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener

class SectionHolder(
    val binding: VendorListItemBinding,
    videoContainer: VideoContainer,
    videoListConfig: PlaybackSettingsViewModel,
) : BaseVideoViewHolder(binding.a as ConstraintLayout, videoContainer, videoListConfig) {

    /**
     * Caches one adapter per row kind across binds: holder keeps the post-row adapter, payload the
     * left-image article-row adapter and store the other article-row adapter.
     */
    val adapters = TaskDispatcher(15)

    private var rowScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * A single instance, so removing then adding it on each bind leaves it registered once.
     */
    private val swipeInterceptListener = SwipeInterceptListener()

    init {
        val context = itemView.context
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (binding.g as RecyclerView).layoutManager = layoutManager
    }

    /**
     * Nothing past the title is bound when the block has no nodes, has no main-story node, or has
     * a main story without posts; in the last case the function returns from inside the let.
     */
    fun bindBlock(
        startNode: NodeWrapper,
        listener: PostActionListener,
        glide: RequestManager,
        isTablet: Boolean,
        startPosition: Int,
        endPosition: Int,
    ) {
        val btBlockTitle = binding.b as ConstraintLayout
        val showMore = binding.c as ImageView?
        val switchButton = binding.d as ImageView?
        val rowDivider = binding.e as EETDivider
        val recyclerView = binding.g as RecyclerView

        val t = PostCardBinder.resolveBlockTitle(btBlockTitle, startNode, listener)
        val block = t.first

        val bodyBlock = binding.f as MainArticleBinding

        // Hidden on every bind, ahead of the early returns, and nothing below makes it visible
        // again.
        bodyBlock.blockTitleLayout.visibility = View.GONE

        if (block?.nodes == null) return

        block.nodes.firstOrNull { it.compId == "section/main-story" }?.let {
            val firstNode = it.posts?.firstOrNull() ?: return
            PostCardBinder.bindPostItem(bodyBlock, listener, glide, isTablet, block, firstNode)

            val layoutType = block.meta?.videoSetting?.ratio
            // With no container the video setup, bind and section click are skipped, but the
            // in-depth check and the row below still run.
            val container = PostCardBinder.selectImageContainer(bodyBlock, isTablet, "", layoutType)
            if (container != null) {
            initViews(container)
            bind(firstNode, startPosition, endPosition, videoListConfig.hasFocus, true, listener)
            bindSectionClick(block.resolveCompId(), listener) }

            val blockListener = MultiLayoutBinding.bindBlockTitle(bodyBlock.blockTitleLayout)
            val isInDepth = (blockListener.blockTitle as TextView).isInDepth()
            if (isInDepth) {
                bodyBlock.hideLabels()
            }

            val section =
                block.nodes.firstOrNull { it.compId == "section/article-row" || it.compId == "section/video-row-with-avatar" || it.compId == "section/post-row" }
            // With no row node the row, divider and both buttons are hidden and binding stops.
            if (section == null) {
                recyclerView.visibility = View.GONE
                rowDivider.visibility = View.GONE
                switchButton?.visibility = View.GONE
                showMore?.visibility = View.GONE
                return
            }

            rowDivider.visibility = View.VISIBLE
            val list = section.posts ?: listOf()
            val sectionId = section.compId ?: ""
            val itemCount = list.size
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                // Removing the listener saved by the previous bind keeps a single scroll listener
                // instead of adding one more per rebind.
                rowScrollListener?.let { recyclerView.removeOnScrollListener(it) }
                rowScrollListener = app.ui.ListScrollListener(13, listener, sectionId, false).also { recyclerView.addOnScrollListener(it) }
                recyclerView.removeOnItemTouchListener(swipeInterceptListener)
                recyclerView.addOnItemTouchListener(swipeInterceptListener)
                // Rebuilt on each bind so the button uses the current layout manager and this
                // list's item count.
                switchButton?.setOnClickListener(com.lansano.otpublishers.headless.UI.adapter.CarouselNextClickListener(layoutManager, itemCount, recyclerView, 3))
                showMore?.setOnClickListener(ClickDispatcher(27, layoutManager, recyclerView))
            }

            val compId = section.compId
            // Tablets read the desktop image position and phones the mobile one; only article rows
            // use it.
            val imagePosition = if (isTablet) section.meta?.imagePositionDesktop else section.meta?.imagePositionMobile
            recyclerView.visibility = View.VISIBLE
            if (compId == "section/post-row") {
                // A cached adapter keeps the section, listener and in-depth flag it was created
                // with; later binds only reattach it and submit the new list.
                val current = adapters.holder as? ReadersStoriesAdapter
                if (current == null) {
                    val adapter = ReadersStoriesAdapter(section, listener, false, isInDepth)

                    adapters.holder = adapter; recyclerView.adapter = adapter
                } else if (recyclerView.adapter !== current) {
                    recyclerView.adapter = current
                }
                (adapters.holder as? ReadersStoriesAdapter)?.submitList(list)
            } else if (compId == "section/article-row") {
                if (imagePosition == "left") {
                    val current = adapters.payload as? NewsListAdapter
                    if (current == null) {
                        val adapter = NewsListAdapter(section, listener, isInDepth, 0)
                        adapters.payload = adapter
                        recyclerView.adapter = adapter
                    } else if (recyclerView.adapter !== current) {
                        recyclerView.adapter = current
                    }
                    (adapters.payload as? NewsListAdapter)?.submitList(list)
                } else {
                    val current = adapters.store as? PostListAdapter
                    if (current == null) {
                        val adapter = PostListAdapter(sectionId, listener, 0)
                        adapters.store = adapter
                        recyclerView.adapter = adapter
                    } else if (recyclerView.adapter !== current) {
                        recyclerView.adapter = current
                    }
                    (adapters.store as? PostListAdapter)?.submitList(list)
                }
            } else {
                // A video-row-with-avatar node ends here: its list is hidden while the divider
                // stays visible.
                recyclerView.visibility = View.GONE
            }
        }
    }
}
