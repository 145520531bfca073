/*
 * Displays feed rows in a RecyclerView using one of two fixed layouts, chosen once by the
 * constructor rather than per item. The PostActionListener constructor sets viewType 1 and
 * inflates video rows bound through EngagementBarBinding. The TopNewsFragment constructor sets
 * viewType 0 and inflates latest-news rows held by TimeNewsViewHolder. onCreateViewHolder and
 * onBindViewHolder both branch on that same viewType, so every entry in currentList must match it:
 * PostItem for 0 and Post for 1, or the casts in onBindViewHolder throw. Each bound row routes its
 * taps to a click handler built from the row's post.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.PostItem
import format.DateFormatter
import app.article.ClickDispatcher
import app.dispatch2.HtmlUtils
import app.home.TopNewsFragment
import app.home2.DiffCallback
import app.util2.AppUtils
import engagement.EngagementBarBinding
import androidx.viewbinding.ViewBindings as ViewFinder
import listeners.PostActionListener
import notifications.NotificationClickHandler

class FeedAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Only the constructors set this, to 0 or 1; the i argument of onCreateViewHolder is ignored,
     * so one adapter never mixes layouts.
     */
    val viewType: Int
    val sectionType: String
    /**
     * Typed Any so it can hold either constructor's listener argument.
     */
    val listener: Any


    /**
     * Post rows, diffed with DiffCallback.postCallback.
     */
    constructor(sectionType: String, listener: PostActionListener) : super(DiffCallback.postCallback) {
        this.viewType = 1
        this.sectionType = sectionType
        this.listener = listener
    }

    /**
     * Latest-news rows, diffed with the companion's shared PostTypeDiffCallback.
     */
    constructor(sectionType: String, actionClickListener: TopNewsFragment) : super(diffCallback) {
        this.viewType = 0
        this.sectionType = sectionType
        this.listener = actionClickListener
    }
    

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            //news adapter
            0 -> {
                TimeNewsViewHolder(
                    this,
                    LayoutInflater.from(group.context)
                        .inflate(R.layout.item_home_latest_news, group, false)
                )
            }
            else -> { //post adapter
                val view = LayoutInflater.from(group.context)
                    .inflate(R.layout.item_eds_video_row_with_avatar_item, group, false)
                // id of the first child view that could not be found
                var missingId = R.id.iv_avatar
                // Children are looked up in order, and missingId is advanced before each lookup so
                // that the first absent view is the one reported. For example, if iv_avatar exists
                // but iv_thumbnail does not, the exception names iv_thumbnail.
                val avatarView = ViewFinder.findChildViewById(view, R.id.iv_avatar) as ShapeableImageView?
                if (avatarView != null) {
                    missingId = R.id.iv_thumbnail
                    val thumbnailView = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                    if (thumbnailView != null) {
                        missingId = R.id.tv_duration
                        val durationView = ViewFinder.findChildViewById(view, R.id.tv_duration) as TextView?
                        if (durationView != null) {
                            missingId = R.id.tv_title
                            val titleView = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                            if (titleView != null) {
                                // The cast requires the inflated layout's root to be a
                                // ConstraintLayout.
                                val layout = view as ConstraintLayout
                                val binding = EngagementBarBinding(layout, avatarView, thumbnailView, durationView, titleView)
                                return BindingViewHolder(
                                    this,
                                    binding
                                )
                            }
                        }
                    }
                }
                // Reached only when one of the four lookups returned null; the message carries the
                // full resource name of missingId.
                throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
                )
            }

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            //news adapter
            0 -> {


                val item = getItem(position) as PostItem
                val holder = holder as TimeNewsViewHolder

                // With 5 items, only position 4 is last, so only that row hides dotLine.
                val isLast = position == currentList.size - 1

                val post = item.post

                holder.timeView.text = DateFormatter.formatDate(
                    holder.itemView.context,
                    post.publishDate
                )

                // The title is parsed as HTML and then flattened with toString before it is shown.
                val title = HtmlUtils.fromHtml(post.title)

                holder.titleView.apply {
                    text = title.toString()

                    // The colour depends on the item's postCount.myRead value.
                    AppUtils.setTitleColor(this, item.postCount.myRead)
                }

                holder.dotLine.visibility = if (isLast) View.INVISIBLE else View.VISIBLE

                // setOnClickListener replaces the listener left by whatever item this recycled row
                // showed before.
                holder.itemView.setOnClickListener(ClickDispatcher(21, holder.adapter, post))

            }
            //post adapter
            else -> {

                val item = holder as BindingViewHolder
                val post = getItem(position) as Post

                with(item.binding) {
                    // Glide loads thumbNailMedium into commentButton only when it is non-null.
                    post.thumbNailMedium?.let {
                        Glide.with(item.itemView.context)
                            .load(it)
                            .into(commentButton as ImageView)
                    }

                    (readingTimeLabel as TextView).text = post.postTitle

                    (audioButton as TextView).text = post.video?.let { video ->
                        when {
                            // If both stream times are positive, elapsed time is shown; otherwise
                            // a positive duration is shown as minutes; anything else, or no video,
                            // shows an empty string. For example, streamStartAt 0 with duration
                            // 300 takes the minutes branch.
                            video.streamStartAt > 0 && video.streamEndAt > 0 -> {
                                AppUtils.formatElapsedTime(
                                    video.streamStartAt,
                                    video.streamEndAt
                                )
                            }

                            video.duration > 0 -> {
                                AppUtils.formatMinutes(video.duration)
                            }

                            else -> {
                                ""
                            }
                        }
                    } ?: ""


                    // The first author's avatar, or null when authors is empty.
                    val authorImage = post.authors.firstOrNull()?.avatar

                    Glide.with(item.itemView.context)
                        .load(authorImage)
                        .into(shareButton as ShapeableImageView)

                    // Built from the holder's owner and the bound post, and it replaces the
                    // previous item's listener.
                    item.itemView.setOnClickListener(
                        NotificationClickHandler(
                            19,
                            item.owner,
                            post
                        )
                    )
                }
            }

        }

    }


    companion object {
        /**
         * One shared instance, passed to super by the TopNewsFragment constructor.
         */
        val diffCallback = PostTypeDiffCallback()
    }
    
}
