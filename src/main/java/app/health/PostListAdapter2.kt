/*
 * Builds post rows in one of two fixed layouts chosen by the viewType given to the constructor: 0
 * gives a video card held by PostViewHolder, any other value a ranked row held by
 * ArticleDetailViewHolder. onCreateViewHolder looks up every required child view and throws if one
 * is absent, and onBindViewHolder fills the found views from the Post at the position. The click
 * objects it attaches receive this adapter so they can reach listener and sectionType. Since the
 * layout depends only on the constructor value, both methods take the same branch, which is what
 * keeps the holder casts valid.
 */
package app.health

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core2.AnalyticsDelegate as TaggedDispatcher
import listeners.PostActionListener
import app.ui.binding.ArticleRowBinding
import app.ui.binding.MultiLayoutBinding
import app.ui.binding.VideoTimeBinding
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.Post
import engagement.EngagementBarBinding
import notifications.NotificationClickHandler
import androidx.viewbinding.ViewBindings as ViewFinder

class PostListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * sectionType travels with every post click so the listener knows which section the row
     * belongs to; items is only read by position here.
     */
    constructor(sectionType: String, items: List<Post>, listener: PostActionListener, viewType: Int) {
        this.sectionType = sectionType
        this.items = items
        this.listener = listener
        this.viewType = viewType
    }

    val sectionType: String
    val items: List<Post>
    val listener: PostActionListener
    /**
     * Fixed at construction: 0 selects the video card for every row, any other value the ranked
     * row.
     */
    private val viewType: Int

    /**
     * Both layouts show one row per post, so the count is items.size either way; an empty list
     * gives zero rows.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> items.size
            else -> items.size

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // Valid because onCreateViewHolder builds a PostViewHolder whenever viewType is 0.
                val holder = holder as PostViewHolder
                val post: Post = items.get(position)
                // The holder's adapter is the one that created it, so the click handlers and the
                // last-row check use that adapter's listener and items.
                val adapter = holder.adapter
                val binding = holder.binding
                // The image is loaded with Glide, using the item view's context, only when
                // thumbNailMedium is not null.
                post.thumbNailMedium?.apply {
                    Glide.with(holder.itemView.context)
                        .load(this)
                        .into(binding.btnRight as ImageView)
                }
                (binding.articleRowList as TextView).setText(post.postTitle)
                // The time label is set only for posts that carry a video, from its streamStartAt
                // and streamEndAt through AppUtils.formatElapsedTime; after that the row root gets
                // a PostClickListener with click type 0 and btnLeft one with type 1.
                post.video?.let {
                    ((binding.viewAll as VideoTimeBinding).rootView as TextView).setText(
                        AppUtils.formatElapsedTime(
                            it.streamStartAt,
                            it.streamEndAt
                        )
                    )
                }
                (binding.root as ConstraintLayout).setOnClickListener(
                    PostClickListener(
                        adapter = adapter,
                        post = post,
                        clickType = 0
                    )
                )
                (binding.btnLeft as ImageView).setOnClickListener(
                    PostClickListener(
                        adapter = adapter,
                        post = post,
                        clickType = 1
                    )
                )
                (binding.blockTitle as EETDivider).visibility = if (position == (adapter.items as List<Any>).size - 1) {
                    // Only the last row hides its divider: with five posts, position 4 equals 5 -
                    // 1 and becomes INVISIBLE, which keeps its space, while positions 0 to 3 stay
                    // VISIBLE.
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
            else -> {
                val holder: ArticleDetailViewHolder =
                    holder as ArticleDetailViewHolder

                val post: Post = items.get(position)
                // Here the click handler gets this adapter directly, since ArticleDetailViewHolder
                // is built without an adapter reference.
                val adapter: PostListAdapter2 = this
                // The blockTitle text below becomes position + 4, so position 0 shows "4" and
                // position 6 shows "10".
                val binding = holder.binding

                (binding.blockTitle as TextView).setText((position + 4).toString())
                // bindArticleCard is applied to menuList; four of its views are then set GONE so
                // they take no space, and btnRight shows the post title.
                var articleRow: ArticleRowBinding = ArticleRowBinding.bindArticleCard(binding.menuList as ConstraintLayout)
                (articleRow.articleRowList as TextView).visibility=View.GONE
                (articleRow.blockTitle as TextView).visibility=View.GONE
                (articleRow.viewAll as TextView).visibility=View.GONE
                (articleRow.btnRight as TextView).setText(post.postTitle)
                (articleRow.btnLeft as TextView).visibility=View.GONE
                // The article row's root must be an EngagementBarBinding or this cast throws; the
                // dispatcher built from it gets the post, listener and sectionType.
                val engagementBar = articleRow.root as EngagementBarBinding
              var taggedDispatcher =   TaggedDispatcher(engagementBar)
                taggedDispatcher.bindPost(post,listener,sectionType)
                (binding.divider as EETDivider).visibility =
                    if (position == items.size - 1) {
                        // The last row, where position equals items.size - 1, hides its divider;
                        // after that a tap anywhere on the row goes to NotificationClickHandler
                        // with 15, this adapter and the post.
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                (binding.rootView as ConstraintLayout).setOnClickListener(
                    NotificationClickHandler(
                        15,
                        adapter,
                        post
                    )
                )
            }
        }
    }

    /**
     * The viewType argument is not read; this.viewType picks the layout for every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                // Video card branch: the returned view for item_eds_large_video_combo_add_on is
                // searched for eight required children.
                val view = v_2.c(parent, "parent", R.layout.item_eds_large_video_combo_add_on, parent, false)
                // Id reported when a required view is missing
                var missingId = R.id.divider_large_video
                // Each lookup first stores its id in missingId, so when a find returns null the
                // nested ifs fall through and the error below names exactly that view.
                val divider = ViewFinder.findChildViewById(view, R.id.divider_large_video) as EETDivider?
                if (divider != null) {
                    missingId = R.id.engagement_bar
                    val engagementBarView = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                    if (engagementBarView != null) {
                        // The engagement_bar child is wrapped with VideoTimeBinding.bind before
                        // the remaining checks run.
                        val videoTime = VideoTimeBinding.bind(engagementBarView)
                        missingId = R.id.engagement_bar_container
                        // engagement_bar_container, iv_image_left_container and
                        // iv_image_top_add_on_stories must be present, but none of them is passed
                        // into the binding.
                        if ((ViewFinder.findChildViewById(view, R.id.engagement_bar_container) as ConstraintLayout?) != null) {
                            missingId = R.id.iv_image_bottom
                            val imageBottom = ViewFinder.findChildViewById(view, R.id.iv_image_bottom) as ImageView?
                            if (imageBottom != null) {
                                missingId = R.id.iv_image_left_container
                                if ((ViewFinder.findChildViewById(view, R.id.iv_image_left_container) as ImageView?) != null) {
                                    missingId = R.id.iv_image_top_add_on_stories
                                    if ((ViewFinder.findChildViewById(view, R.id.iv_image_top_add_on_stories) as ImageView?) != null) {
                                        missingId = R.id.iv_large_video_combo_add_on
                                        val videoImage = ViewFinder.findChildViewById(
                                            view,
                                            R.id.iv_large_video_combo_add_on
                                        ) as ImageView?
                                        if (videoImage != null) {
                                            missingId = R.id.tv_large_video_combo_add_on_title
                                            val title = ViewFinder.findChildViewById(
                                                view,
                                                R.id.tv_large_video_combo_add_on_title
                                            ) as TextView?
                                            if (title != null) {
                                                // Reached only when all eight ids are found; the
                                                // binding gets the root, divider, time binding,
                                                // bottom image, video image and title.
                                                var postViewHolder = PostViewHolder(
                                                    adapter = this,
                                                    binding = ArticleRowBinding(
                                                        view as ConstraintLayout,
                                                        divider,
                                                        videoTime,
                                                        imageBottom,
                                                        videoImage,
                                                        title
                                                    )
                                                )
                                                return postViewHolder
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Example: if iv_image_bottom is absent, missingId still holds that id, and the
                // message reads "Missing required view with ID: " followed by its full resource
                // name from getResourceName.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> {
                // Ranked row branch: three children are required, checked in the same missingId
                // order.
                val view = v_2.c(parent, "parent", R.layout.item_eds_ranked_list_row, parent, false)
                // Id reported when a required view is missing
                var missingId = R.id.divider_ranked_item
                val divider = ViewFinder.findChildViewById(view, R.id.divider_ranked_item) as EETDivider?
                if (divider != null) {
                    missingId = R.id.item_article_detail
                    val layout = ViewFinder.findChildViewById(view, R.id.item_article_detail) as ConstraintLayout?
                    if (layout != null) {
                        missingId = R.id.tv_rank
                        val rank = ViewFinder.findChildViewById(view, R.id.tv_rank) as TextView?
                        if (rank != null) {
                            // The holder gets a MultiLayoutBinding of the root, divider,
                            // article-detail layout and rank view.
                            var postViewHolder = ArticleDetailViewHolder(
                                MultiLayoutBinding(
                                    view as ConstraintLayout,
                                    divider,
                                    layout,
                                    rank
                                )
                            )

                            return postViewHolder
                        }
                    }
                }
                // Reached when any of the three lookups returns null, with missingId naming the
                // first one not found.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }

    }
}
