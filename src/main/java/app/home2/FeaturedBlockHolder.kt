/*
 * Binds a featured block into a detail-style layout: a lead post with caption, time, optional
 * excerpt and title, one media frame with an image, and up to two related posts in a nested
 * vertical list. bindItem resolves the child through PostCardBinder and sets every view's
 * visibility explicitly, because a recycled holder keeps whatever the previous bind left. Media
 * goes through the base video holder's initViews and bind.
 */
package app.home2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player2.PlaybackSettingsViewModel
import app.ui.binding.DetailScreenBinding
import app.ui.binding.VideoPlayerBinding
import app.ui.videoplayer.BaseVideoViewHolder
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener
import app.home.VideoContainer
import engagement.EngagementBarBinding

class FeaturedBlockHolder(
    val parent: EdsNodeAdapter,
    val binding: DetailScreenBinding,
    videoContainer: VideoContainer,
    videoListConfig: PlaybackSettingsViewModel
) : BaseVideoViewHolder(binding.root, videoContainer, videoListConfig) {

    /**
     * The layout manager is set once per holder, so the adapter attached later in bindItem can lay
     * out rows.
     */
    init {
        (binding.recyclerList as RecyclerView).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
    }

    fun bindItem(node: NodeWrapper, listener: PostActionListener, requestManager: RequestManager, preferVideo: Boolean, itemPosition: Int, totalItems: Int) {
        val blockTitle = PostCardBinder.resolveBlockTitle(binding.contentLayout, node, listener)
        val resolvedChild = blockTitle.first
        val showBlockFocus = blockTitle.second
        // A null child returns before any view is touched, so the views keep the previous bind's
        // state.
        if (resolvedChild == null) return

        // A child with no posts, or a null posts list, hides the whole block; the VISIBLE set
        // below undoes that on the next successful bind.
        val post = resolvedChild.posts?.firstOrNull() ?: run {
            binding.root.visibility = View.GONE
            return
        }

        binding.root.visibility = View.VISIBLE

        // Caption, footer, label and subtitle are all hidden when the parent has a banner headline
        // combo.
        binding.captionView.visibility = if (parent.hasBannerHeadlineCombo) View.GONE else View.VISIBLE

        binding.footerView.visibility = if (parent.hasBannerHeadlineCombo) View.GONE else View.VISIBLE
        (binding.footerView as TextView).text = AppUtils.getRelativeTimeLabel(post.updatedAt).first

        // Only an explicit true shows the excerpt; a null meta or flag hides it.
        val showExcerpt = resolvedChild.meta?.showExcerpt == true
        binding.bodyView.visibility = if (showExcerpt) View.VISIBLE else View.GONE
        if (showExcerpt) {
            binding.bodyView.text = PostCardBinder.toSpanned(post.excerpt)
        }
        binding.divider.visibility = binding.bodyView.visibility

        binding.divider.visibility = if (showExcerpt) View.VISIBLE else View.GONE

        val postTitle = post.postTitle
        // The title goes to exactly one view, labelView for the "light" style and subtitleView
        // otherwise; the other gets null text, and each has its own click kind, 0 or 1.
        val lightStyle = node.meta?.postTitleStyle == "light"
        val sectionType = node.resolveCompId()
        val titleSpanned = PostCardBinder.toSpanned(postTitle)

        val labelView = binding.labelView
        labelView.text = if (lightStyle) titleSpanned else null
        labelView.visibility = if (lightStyle && !parent.hasBannerHeadlineCombo) View.VISIBLE else View.GONE
        labelView.setOnClickListener(ElectionClickListener(listener, post, sectionType, 0))

        val subtitleView = binding.subtitleView
        subtitleView.text = if (lightStyle) null else titleSpanned
        subtitleView.visibility = if (!lightStyle && !parent.hasBannerHeadlineCombo) View.VISIBLE else View.GONE
        subtitleView.setOnClickListener(ElectionClickListener(listener, post, sectionType, 1))

        (binding.engagementBar as EngagementBarBinding).root.visibility = View.GONE

        // All four frames are hidden first so only the target can end up visible; frames absent
        // from this layout are null and skipped.
        val hiddenFrames = listOf(binding.bottomFrame, binding.topFrame, binding.middleFrame, binding.frameLayout)
        for (frame in hiddenFrames) {
            if (frame != null) {
                frame.visibility = View.GONE
            }
        }

        // the middle frame is used whenever the layout has one or video is preferred
        val useMiddle = preferVideo || binding.middleFrame != null
        // Example: preferVideo false with a middle frame picks middleFrame, and without one picks
        // frameLayout; preferVideo true with no middle frame gives null, so no media is bound.
        val targetFrame = if (useMiddle) binding.middleFrame else binding.frameLayout

        if (targetFrame != null) {
            initViews(targetFrame)
            bind(post, itemPosition, totalItems, videoListConfig.hasFocus, true, listener)
            bindSectionClick(node.resolveCompId(), listener)
        }

        if (targetFrame != null) {
            targetFrame.visibility = View.VISIBLE
            val imageView = VideoPlayerBinding.bindVideoPlayer(targetFrame as FrameLayout).content as ImageView
            // Since preferVideo implies useMiddle, the middle frame tries the large thumbnail
            // before the medium one, while frameLayout always gets the medium one.
            val imageUrl = when {
                preferVideo || useMiddle -> post.thumbnail?.large ?: post.thumbNailMedium
                else -> post.thumbNailMedium
            }
            requestManager.load(imageUrl).error(R.drawable.epoch_logo).into(imageView)
            imageView.visibility = View.VISIBLE
        }

        binding.titleView.visibility = View.GONE
        if (post.related.isNotEmpty()) {
            // A new adapter is created on every bind, and only the first two related posts are
            // submitted.
            val relatedAdapter = HomeSectionAdapter(listener)
            (binding.recyclerList as RecyclerView).adapter = relatedAdapter
            binding.recyclerList.visibility = View.VISIBLE
            relatedAdapter.submitList(post.related.take(2))

            // Example: five related posts show two rows plus titleView, which reports the post
            // with kind 1.
            if (post.related.size > 2) {
                binding.titleView.visibility = View.VISIBLE
                binding.titleView.setOnClickListener(PostClickListener(listener, post, node, 1))
            }
        } else {
            binding.recyclerList.visibility = View.GONE
        }

        // Root taps report the post with kind 2.
        binding.root.setOnClickListener(PostClickListener(listener, post, node, 2))
    }
}
