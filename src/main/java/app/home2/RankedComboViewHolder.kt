/*
 * Binds a ranked-combo section from one NodeWrapper. bind2 fills the block title, flattens the
 * child nodes' posts into one list and gives the first three posts to bindArticle as rank rows "1"
 * to "3". It shows the remaining posts as cards in a horizontal RecyclerView with arrow buttons.
 * The scroll and touch listeners are kept in fields, so each rebind removes the ones it added
 * before and does not stack them.
 */
package app.home2

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import app.category.TaggedDispatcher
import app.health.PostListAdapter2
import app.ui.binding.ArticleRowBinding
import app.ui.binding.EmptyBinding
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.databinding.NewsItemBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import engagement.EngagementBarBinding
import listeners.PostActionListener
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Section type: `ranked-combo`
 *
 * Top: ranked news items (optional thumbnail + rank number + headline)
 * Bottom: large news cards in a horizontal RecyclerView
 */
class RankedComboViewHolder(
    @JvmField val binding: NewsItemBinding,
    @JvmField val listener: PostActionListener,
    @JvmField val showImages: Boolean,
    @JvmField val glide: RequestManager
) : RecyclerView.ViewHolder(binding.d as ConstraintLayout) {
    /**
     * Holds the listener added by the last bind2, so the next bind can remove it first.
     */
    private var rowScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * This single instance lives as long as the holder, and removing it before adding keeps at
     * most one registration.
     */
    private val swipeInterceptListener = SwipeInterceptListener()

    fun bind2(node: NodeWrapper) {
        val blockTitle = binding.e as ConstraintLayout
        val btnRight = binding.b as ImageView
        val btnLeft = binding.a as ImageView
        val recyclerView = binding.c as RecyclerView
        PostCardBinder.findBlockTitleNode(blockTitle, node, listener)
        // Children's post lists are joined in order, and children with null posts are skipped. For
        // example, lists of 2 and 3 posts give a 5-post list. With null nodes, only the title is
        // bound and the rows keep their earlier content.
        val list = node.nodes?.mapNotNull { it.posts }?.flatten() ?: return
        val compId = node.resolveCompId()
        val top1 = list.getOrNull(0)
        showImages.let {
            top1?.let { t1 ->
                (binding.i as ImageView).apply {
                    // This image is visible only when showImages is false, the opposite of the
                    // rank thumbnails and arrow buttons.
                    isVisible = !it
                    glide.load(t1.thumbNailMedium).into(this)
                    // The last argument is 0, while the rank rows use 1.
                    setOnClickListener(ItemClickListener(this@RankedComboViewHolder, t1, compId, 0))
                }
            }
        }
        // Setting up the non recycler view

        (binding.f as ConstraintLayout).let { top -> bindArticle(top, list.getOrNull(0), "1", compId) }
        (binding.g as ConstraintLayout).let { top -> bindArticle(top, list.getOrNull(1), "2", compId) }
        (binding.h as ConstraintLayout).let { top -> bindArticle(top, list.getOrNull(2), "3", compId) }

        // Setting up the recycler view
        val bottomList = list.drop(3)
        // Posts from index 3 on become cards. For example, 7 posts give 4 cards. With 3 or fewer,
        // the list and arrow buttons are hidden.
        recyclerView.isVisible = bottomList.isNotEmpty()
        if (bottomList.isNotEmpty()) {
            recyclerView.apply {
                // A new adapter is built on every bind and holds only the posts after the first
                // three.
                adapter = PostListAdapter2(compId, bottomList, listener, 1)
                layoutManager = LinearLayoutManager(
                    (binding.d as ConstraintLayout).context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
            val size = bottomList.size
            val lm = recyclerView.layoutManager as? LinearLayoutManager
            if (lm != null) {
                // Scroll tracking and touch handling
                recyclerView.apply {
                    // The previous scroll listener is removed before the new one is added, so
                    // scrolling reports once per bind.
                    rowScrollListener?.let { removeOnScrollListener(it) }
                    rowScrollListener = app.ui.ListScrollListener(13, listener, "section/ranked-combo", false).also { addOnScrollListener(it) }
                    removeOnItemTouchListener(swipeInterceptListener)
                    addOnItemTouchListener(swipeInterceptListener)
                }

                // Scroll bar buttons
                btnRight.setOnClickListener(
                    com.lansano.otpublishers.headless.UI.adapter.CarouselNextClickListener(lm, size, recyclerView, 3)
                )
                btnLeft.setOnClickListener(ClickDispatcher(27, lm, recyclerView))
            }
            // When there are cards, the arrows follow showImages.
            btnLeft.isVisible = showImages
            btnRight.isVisible = showImages
        } else {
            // With no cards there is nothing to scroll, so both arrows are hidden.
            btnLeft.isVisible = false
            btnRight.isVisible = false
        }
    }

    /**
     * Fills one rank row, or hides it when article is null. If any of the three child views is
     * missing, it throws a NullPointerException that names the resource of the view looked up
     * last.
     */
    fun bindArticle(
        detail: ConstraintLayout,
        article: Post?,
        rank: String,
        compId: String
    ) {
        // With no post the row is hidden; it keeps its earlier content and click listener.
        detail.isVisible = article != null
        article ?: return
        detail.setOnClickListener(ItemClickListener(this, article, compId, 1))
        // missingId is set before each nested lookup. For example, if item_article_detail and
        // iv_image are found but tv_rank is not, the message names tv_rank.
        detail.apply {
            // Id of the child view looked up last, reported if it is missing
            var missingId = R.id.item_article_detail
            (ViewFinder.findChildViewById(this, R.id.item_article_detail) as ConstraintLayout?)?.let { item ->
                missingId = R.id.iv_image
                (ViewFinder.findChildViewById(this, R.id.iv_image) as ImageView?)?.let { ivImage ->
                    missingId = R.id.tv_rank
                    (ViewFinder.findChildViewById(this, R.id.tv_rank) as TextView?)?.let { tvRank ->
                        EmptyBinding()
                        tvRank.text = rank
                        if (showImages) {
                            article.run {
                                // If the thumbnail fails to load, R.drawable.epoch_logo is shown
                                // in its place.
                                glide.load(thumbNailMedium).error(R.drawable.epoch_logo).into(ivImage)
                            }
                            ivImage.isVisible = true
                        } else {
                            ivImage.isVisible = false
                        }
                        // Inside this apply, btnRight is the card binding's own view, not the
                        // arrow button in bind2, and it gets the post title.
                        ArticleRowBinding.bindArticleCard(item).apply {
                            (btnRight as TextView).text = article.postTitle
                            TaggedDispatcher(root as EngagementBarBinding)
                                .bindPost(article, listener, compId)
                        }
                        // Returning here means the throw below runs only when a lookup returned
                        // null.
                        return
                    }
                }
            }

            val name = resources.getResourceName(
                missingId
            )
            throw NullPointerException(
                "Missing required view with ID: $name"
            )
        }
    }
}
