/*
 * Binds one feed block: a title row, a top story card, a vertical list of the next posts and a
 * horizontal strip of any further posts. bindNode gets the wrapper from
 * PostCardBinder.resolveBlockTitle and fills the top card from the first post. It then splits the
 * rest by maxItems between NewsListAdapter and ReadersStoriesAdapter. The strip adapter stays on
 * the holder across binds, while the list adapter is recreated on each bind.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.PostActionListener
import app.category.TaggedDispatcher
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.databinding.StoryItemBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import engagement.EngagementBarBinding
import androidx.viewbinding.ViewBindings as ViewFinder
import x9.CaseRunnable

class NodeBlockViewHolder(val binding: StoryItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    var adapter: NewsListAdapter? = null
    var readersAdapter: ReadersStoriesAdapter? = null

    fun bindNode(
        node: NodeWrapper,
        listener: PostActionListener,
        glide: RequestManager,
        isMainCategory: Boolean,
    ) {
        // Binding properties are cast to the views they hold in this layout: topItem is the title
        // row, thumbnail the vertical list, title the top story card and divider the horizontal
        // strip.
        val blockTitle = binding.topItem as ConstraintLayout
        val topRecycler = binding.thumbnail as RecyclerView
        val topItem: View = binding.title as ConstraintLayout
        val recyclerNested = binding.divider as RecyclerView
        val (wrapper) = PostCardBinder.resolveBlockTitle(blockTitle, node, listener)
        // Without a wrapper or its posts nothing below is bound, so the views keep whatever the
        // previous bind left.
        if (wrapper == null) return
        val posts = wrapper.posts ?: return

        // Binds the top story views; a missing view fails like generated view binding does
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + topItem.resources.getResourceName(id))

        val divider = ViewFinder.findChildViewById(topItem, R.id.divider_dash_1) as EETDivider?
            ?: throw missingView(R.id.divider_dash_1)
        val engagementBar = ViewFinder.findChildViewById<View>(topItem, R.id.engagement_bar)
            ?: throw missingView(R.id.engagement_bar)
        EngagementBarBinding.bind(engagementBar)
        val ivImageBottom = ViewFinder.findChildViewById(topItem, R.id.iv_image_bottom) as ImageView?
            ?: throw missingView(R.id.iv_image_bottom)
        val tvExcerpt = ViewFinder.findChildViewById(topItem, R.id.tv_excerpt) as TextView?
            ?: throw missingView(R.id.tv_excerpt)
        val tvLabel = ViewFinder.findChildViewById(topItem, R.id.tv_label) as TextView?
            ?: throw missingView(R.id.tv_label)
        val tvStoryTime = ViewFinder.findChildViewById(topItem, R.id.tv_story_time) as TextView?
            ?: throw missingView(R.id.tv_story_time)
        val tvTitle = ViewFinder.findChildViewById(topItem, R.id.tv_title) as TextView?
            ?: throw missingView(R.id.tv_title)

        // The top story views must exist even when the post list is empty; in that case binding
        // stops here.
        val postToShow = posts.firstOrNull() ?: return
        PostCardBinder.bindTitleAndExcerpt(tvTitle, tvExcerpt, postToShow, wrapper.meta)
        PostCardBinder.bindPostLabel(tvLabel, tvStoryTime, postToShow)
        divider.visibility = View.GONE
        PostCardBinder.loadImage(glide, postToShow.thumbNailMedium, ivImageBottom)
        // Clicking the top card reports the first post with position 0.
        topItem.setOnClickListener(PostClickListener(listener, postToShow, node, 0))

        // Example: a main category with 7 posts gets maxItems 5, so post 0 is the card, posts 1 to
        // 4 fill the list and posts 5 and 6 go to the strip.
        val maxItems = if (isMainCategory) 5 else 3
        // The list adapter is created on each bind that has at least maxItems posts.
        adapter = null
        topRecycler.adapter = null
        if (adapter == null) {
            // The size check keeps subList(1, maxItems) in range; with fewer posts than maxItems
            // no list adapter is set and the vertical list stays empty.
            if (posts.size >= maxItems) {
                adapter = NewsListAdapter(node, listener, isMainCategory, 2)
                topRecycler.adapter = adapter
                topRecycler.layoutManager = LinearLayoutManager(itemView.context)

                val otherItems = posts.subList(1, maxItems)
                adapter?.submitList(otherItems)
            }
        }
        val extraCount = posts.size - maxItems
        if (extraCount > 0) {
            recyclerNested.visibility = View.VISIBLE
            val otherItems = posts.subList(maxItems, posts.size)
            if (readersAdapter == null) {
                // The strip adapter is created when there is at least one extra post.
                val hasMultiple = otherItems.size > 0
                if (hasMultiple) {
                    readersAdapter = ReadersStoriesAdapter(node, listener, !isMainCategory, false)
                    recyclerNested.adapter = readersAdapter
                    recyclerNested.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                }
            }
            // Once created, the strip adapter is reused, so later binds only submit new items to
            // it.
            readersAdapter?.submitList(otherItems, CaseRunnable(this, 6))
            // A missing compId is passed as an empty string; the two image views are handed over
            // together with the strip item count.
            PostCardBinder.setupCarouselNavigation(
                listener,
                wrapper.compId ?: "",
                recyclerNested,
                binding.authorName as ImageView,
                binding.authorTitle as ImageView,
                otherItems.size,
            )
        } else {
            recyclerNested.visibility = View.GONE
            (binding.excerpt as EETDivider).visibility = View.GONE
        }

        // The engagement bar is looked up again and bound to a TaggedDispatcher, which receives
        // the top post, the listener and the compId.
        val taggedDispatcher = TaggedDispatcher(EngagementBarBinding.bind(topItem.findViewById(R.id.engagement_bar)))
        taggedDispatcher.bindPost(postToShow, listener, wrapper.compId ?: "")
    }
}
