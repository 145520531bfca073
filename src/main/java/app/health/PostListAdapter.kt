/*
 * Shows a list of Post items as either article rows or video combo rows, chosen once for the whole
 * adapter by the constructor's viewType rather than per item. ListAdapter diffs each submitted
 * list with DiffCallback.postCallback. onCreateViewHolder builds the chosen layout and checks each
 * required child view by id, and throws with the resource name of the first one absent.
 * onBindViewHolder casts the holder back to the matching inner class and fills in the title,
 * image, engagement bar and click listeners, each listener built with this adapter and the item.
 */
package app.health

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import engagement.EngagementBarBinding
import app.ui.binding.ArticleRowItemBinding
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lansano.otpublishers.headless.databinding.EightViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.Post
import app.core2.AnalyticsDelegate
import app.home2.DiffCallback
import listeners.PostActionListener
import notifications.NotificationClickHandler
import app.util2.AppUtils

// viewType 0 shows article rows, any other value shows video combo rows.
class PostListAdapter(
    val sectionType: String,
    val listener: PostActionListener,
    private val viewType: Int
) :
    ListAdapter<Post, RecyclerView.ViewHolder>(DiffCallback.postCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<Post>) {

    /**
     * Holds the article row binding, and is created and bound only when viewType is 0.
     */
    inner class ItemViewHolder(val binding: ArticleRowItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Holds the video combo binding, whose root is binding.a cast to ConstraintLayout, and is used
     * for every other viewType.
     */
    inner class CategoryViewHolder(val binding: EightViewBinding) :
        RecyclerView.ViewHolder(binding.a as ConstraintLayout)

    /**
     * The viewType parameter that RecyclerView passes in is not used; only this.viewType picks the
     * layout, so every holder from one adapter has the same class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val view = v_2.c(parent, "parent", R.layout.item_eds_article_row_item, parent, false)
                // missingId is moved forward before each lookup, so a failed lookup names the
                // first absent view. For example, if divider_article_row is found but
                // engagement_bar is not, the exception names engagement_bar.
                var missingId = R.id.divider_article_row
                val divider = ViewBindings.findChildViewById<EETDivider>(view, R.id.divider_article_row)
                if (divider != null) {
                    missingId = R.id.engagement_bar
                    val engagementBarView = ViewBindings.findChildViewById<View>(view, R.id.engagement_bar)
                    if (engagementBarView != null) {
                        val engagementBar = EngagementBarBinding.bind(engagementBarView)
                        missingId = R.id.engagement_bar_container
                        // The container only has to be present; it is not one of the views handed
                        // to the binding.
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.engagement_bar_container) != null) {
                            missingId = R.id.iv_article_row
                            val thumbnail = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_article_row)
                            if (thumbnail != null) {
                                missingId = R.id.tv_title
                                val title = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                                if (title != null) {
                                    // Getting here means all five required views were found, and
                                    // they are passed in the order the binding constructor
                                    // expects.
                                    val itemBinding = ArticleRowItemBinding(
                                        view as ConstraintLayout, divider, engagementBar, thumbnail, title
                                    )
                                    return ItemViewHolder(itemBinding)
                                }
                            }
                        }
                    }
                }
                // Thrown for any absent view in the article layout, naming the id that was
                // recorded last.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                // The video layout uses the same step-by-step missingId tracking, plus a second
                // level for the engagement bar's own children.
                val view = v_2.c(parent, "parent", R.layout.item_eds_video_combo_add_on, parent, false)
                var missingId = R.id.divider_video_row
                val divider = ViewBindings.findChildViewById<EETDivider>(view, R.id.divider_video_row)
                if (divider != null) {
                    missingId = R.id.engagement_bar
                    val engagementBarView = ViewBindings.findChildViewById<View>(view, R.id.engagement_bar)
                    if (engagementBarView != null) {
                        // The bar's children are tracked with their own missingBarId and looked up
                        // inside engagementBarView rather than the whole row.
                        var missingBarId = R.id.iv_play
                        val playView = ViewBindings.findChildViewById<ImageView>(engagementBarView, R.id.iv_play)
                        if (playView != null) {
                            missingBarId = R.id.tv_time
                            val timeView = ViewBindings.findChildViewById<TextView>(engagementBarView, R.id.tv_time)
                            if (timeView != null) {
                                // onBindViewHolder later reads b as the time TextView and a as the
                                // play ImageView, so this argument order has to match those casts.
                                val engagementBar = FiveViewBinding(timeView, playView)
                                missingId = R.id.engagement_bar_container
                                val container = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.engagement_bar_container)
                                if (container != null) {
                                    // iv_avatar is optional: a null result is passed on as is, and
                                    // binding hides it through a safe call.
                                    val avatar = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.iv_avatar)
                                    missingId = R.id.iv_image_bottom
                                    // iv_image_bottom and iv_image_left_container only have to be
                                    // present; if either is absent, creation stops here.
                                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_image_bottom) != null) {
                                        missingId = R.id.iv_image_left_container
                                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_image_left_container) != null) {
                                            missingId = R.id.iv_large_video_combo
                                            val largeImage = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_large_video_combo)
                                            if (largeImage != null) {
                                                // iv_play_center is optional, like the avatar.
                                                val playCenter = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_play_center)
                                                ViewBindings.findChildViewById<TextView>(view, R.id.tv_duration)
                                                missingId = R.id.tv_large_video_combo_add_on_title
                                                val title = ViewBindings.findChildViewById<TextView>(view, R.id.tv_large_video_combo_add_on_title)
                                                if (title != null) {
                                                    // onBindViewHolder reads these fields back through
                                                    // casts, so changing a view's type here makes those
                                                    // casts fail when rows are bound.
                                                    val itemBinding = EightViewBinding(
                                                        view as ConstraintLayout, largeImage, title, playCenter,
                                                        engagementBar, divider, container, avatar
                                                    )
                                                    return CategoryViewHolder(itemBinding)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached when any required view after the bar's children is
                                // absent, such as the container, either image, the large image or
                                // the title.
                                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                            }
                        }
                        // Reached only when iv_play or tv_time is absent inside the engagement
                        // bar, and the resource name comes from that bar's resources.
                        throw NullPointerException(
                            "Missing required view with ID: " + engagementBarView.resources.getResourceName(missingBarId)
                        )
                    }
                }
                // Reached when divider_video_row or engagement_bar itself is absent.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Branches on the constructor's viewType, the same way onCreateViewHolder does, so each cast
     * matches the holder class that was created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val itemHolder: ItemViewHolder = holder as ItemViewHolder
                val item = getItem(position)
                // The click listener is set again on every bind, so it always refers to the item
                // now at this position.
                itemHolder.binding.root.setOnClickListener(NotificationClickHandler(9, this, item))
                val thumb = item.thumbNailGif;
                thumb?.let {
                    Glide.with(itemHolder.binding.root.context)
                        .load(it)
                        .into(itemHolder.binding.thumbnail)
                }

                itemHolder.binding.title.text = item.postTitle

                AnalyticsDelegate(itemHolder.binding.engagementBar).bindPost(item, listener, sectionType)
                // The last row keeps its divider's space but hides it. For example, with 4 items
                // only position 3 is INVISIBLE.
                itemHolder.binding.divider.visibility = if (position == (itemCount - 1)) View.INVISIBLE else View.VISIBLE
            }
            else -> {
                val itemHolder: CategoryViewHolder = holder as CategoryViewHolder
                // This branch also forces the container visible and hides the optional play-centre
                // image and avatar on every bind, using safe calls because either may be null.
                val item = getItem(position)
                (itemHolder.binding.a as ConstraintLayout).setOnClickListener(ItemClickListener(this, item, 0))
                item.thumbNailMedium?.let {
                    Glide.with((itemHolder.binding.a as ConstraintLayout).context)
                        .load(it)
                        .into(itemHolder.binding.b as ImageView)
                }

                (itemHolder.binding.c as TextView).text = item.postTitle

                ((itemHolder.binding.e as FiveViewBinding).b as TextView).text = item.video?.let {
                    // Time text: if both stream timestamps are positive, it is formatted from
                    // start and end; otherwise a positive duration is formatted in minutes; with
                    // no video or no positive value it is empty.
                    if (it.streamStartAt > 0 && it.streamEndAt > 0) {
                        AppUtils.formatElapsedTime(
                            it.streamStartAt,
                            it.streamEndAt
                        )
                    } else if (it.duration > 0) {
                        // For example, streamStartAt 0 with duration 120 skips the stream branch,
                        // and 120 is passed to formatMinutes.
                        AppUtils.formatMinutes(it.duration)
                    } else {
                        ""
                    }
                } ?: ""
                ((itemHolder.binding.e as FiveViewBinding).a as ImageView).setOnClickListener(ItemClickListener(this, item, 1))

                (itemHolder.binding.g as ConstraintLayout).visibility = View.VISIBLE
                (itemHolder.binding.d as ImageView?)?.visibility = View.GONE
                (itemHolder.binding.h as ShapeableImageView?)?.visibility = View.GONE

                (itemHolder.binding.f as EETDivider).visibility = if (position == (itemCount - 1)) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
