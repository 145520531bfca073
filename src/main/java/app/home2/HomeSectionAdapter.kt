/*
 * Builds and fills the rows of one home-page carousel or list. A single cell type, fixed at
 * construction, decides both the layout that is inflated and how each item is cast and bound.
 * onCreateViewHolder inflates one of seven layouts, checks that every required child view exists,
 * and wraps those views in a binding object. The binding goes into a holder that also keeps a
 * reference back to this adapter. onBindViewHolder then reads the item at the position, casts it
 * to the model that cell type expects, and writes text, dates, visibility and click handlers into
 * the binding slots.
 */
package app.home2

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionClickHandler
import engagement.EngagementBarBinding
import app.clicks.PostClickHandler
import app.dispatch2.HtmlUtils
import app.ui.binding.IconTextBinding
import app.ui.binding.MultiLayoutBinding
import app.util2.AppUtils
import androidx.viewbinding.ViewBindings as ViewLookup
import com.appsflyer.internal.g_2
import com.bumptech.glide.RequestBuilder
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import listeners.PostActionListener
import kotlin.collections.firstOrNull

/**
 * The item type is Any because the list holds a different model per cell type: PostItemPair for
 * type 0, NodeWrapper for type 4 and Post for every other type. A list of the wrong kind fails at
 * the cast in onBindViewHolder.
 */
class HomeSectionAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    companion object {
        // Used for the opinion carousel, whose items are post pairs
        @JvmField
        val diffCallback = DiffCallback(5)
    }

    // Selects which cell layout and binding this adapter uses
    val scrollCellType: Int

    // The section type string, or the video carousel holder for cell type 6
    val section: Any

    val listener: PostActionListener

    /**
     * Picks the diff callback from the cell type: 1, 2 and 5 use the post callback, 4 uses the
     * node callback, and 0, 3 or any other value use the companion's diffCallback. The cell type
     * and section string are stored as given, with no range check.
     */
    constructor(sectionType: String, listener: PostActionListener, scrollCellType: Int) : super(
        when (scrollCellType) {
            1, 2, 5 -> DiffCallback.postCallback
            4 -> DiffCallback.nodeCallback
            else -> diffCallback
        }
    ) {
        this.scrollCellType = scrollCellType
        this.section = sectionType
        this.listener = listener
    }

    /**
     * Fixes the cell type at 3 along with the section string, and diffs with the post callback.
     * The general constructor would pick the companion callback for type 3.
     */
    constructor(listener: PostActionListener) : super(DiffCallback.postCallback) {
        this.scrollCellType = 3
        this.section = "home/live-article-hero-blocks"
        this.listener = listener
    }

    /**
     * The fallthrough bind branch casts section to EdsNodeAdapter, so cell types outside 0 to
     * 5 are only valid when built through this constructor.
     */
    constructor(carousel: EdsNodeAdapter, listener: PostActionListener) : super(DiffCallback.postCallback) {
        this.scrollCellType = 6
        this.section = carousel
        this.listener = listener
    }


    /**
     * The viewType argument is never read, so every row of one adapter gets the layout of its
     * scrollCellType. Each branch sets missingId before each lookup, so when a lookup comes back
     * null the exception names exactly that ID. The root is cast and wrapped only when all
     * required views are found.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (scrollCellType) {
            0 -> {
                val view = v_2.c(parent, "parent", R.layout.item_eds_home_carousel_opinion, parent, false)
                // For example, if divider_vertical is present but tv_date_1 is absent, missingId
                // has just been set to tv_date_1 and the thrown message names it.
                var missingId = R.id.divider_vertical
                // The vertical divider only has to exist; it is not passed to the binding.
                if ((ViewLookup.findChildViewById(view, R.id.divider_vertical) as EETDivider?) != null) {
                    missingId = R.id.tv_date_1
                    val dateView1 = ViewLookup.findChildViewById(view, R.id.tv_date_1) as TextView?
                    if (dateView1 != null) {
                        missingId = R.id.tv_date_2
                        val dateView2 = ViewLookup.findChildViewById(view, R.id.tv_date_2) as TextView?
                        if (dateView2 != null) {
                            missingId = R.id.tv_title_1
                            val titleView1 = ViewLookup.findChildViewById(view, R.id.tv_title_1) as TextView?
                            if (titleView1 != null) {
                                missingId = R.id.tv_title_2
                                val titleView2 = ViewLookup.findChildViewById(view, R.id.tv_title_2) as TextView?
                                if (titleView2 != null) {
                                    val layout = view as ConstraintLayout
                                    // onBindViewHolder reads firstView and secondView as the two
                                    // dates and thirdView and fourthView as the two titles, so the
                                    // argument order here has to match.
                                    val binding = EngagementBarBinding(layout, dateView1, dateView2, titleView1, titleView2)
                                    return CardHolder(this, binding)
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the lookups above returned null.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            1 -> {
                val view = g_2.f(parent, "parent")
                    .inflate(R.layout.item_eds_home_carousel_opinion_2, parent, false)
                var missingId = R.id.divider
                val divider = ViewLookup.findChildViewById(view, R.id.divider) as EETDivider?
                if (divider != null) {
                    missingId = R.id.tv_date
                    val dateView = ViewLookup.findChildViewById(view, R.id.tv_date) as TextView?
                    if (dateView != null) {
                        missingId = R.id.tv_title
                        val titleView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                        if (titleView != null) {
                            val layout = view as ConstraintLayout
                            // The bind step reads these as firstView divider, secondView date and
                            // thirdView title.
                            val binding = MultiLayoutBinding(layout, divider, dateView, titleView)
                            return LayoutViewHolder(this, binding)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            2 -> {
                val view = g_2.f(parent, "parent")
                    .inflate(R.layout.item_eds_component_exclusive_contributor_item_highlight_post, parent, false)
                var missingId = R.id.tv_date
                val dateView = ViewLookup.findChildViewById(view, R.id.tv_date) as TextView?
                if (dateView != null) {
                    missingId = R.id.tv_title_1
                    val titleView1 = ViewLookup.findChildViewById(view, R.id.tv_title_1) as TextView?
                    if (titleView1 != null) {
                        missingId = R.id.tv_title_2
                        val titleView2 = ViewLookup.findChildViewById(view, R.id.tv_title_2) as TextView?
                        if (titleView2 != null) {
                            val compat = view as LinearLayoutCompat
                            // For this layout the bind step writes the title into firstView or
                            // thirdView depending on position, and the date into secondView.
                            val binding = MultiLayoutBinding(compat as View, dateView, titleView1 as View, titleView2 as View)
                            return CompactListHolder(this, binding)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            3 -> {
                val view = g_2.f(parent, "parent")
                    .inflate(R.layout.item_eds_home_live_update_posts_item, parent, false)
                var missingId = R.id.barrier_timeline
                // The barrier, bottom timeline line and dot are only checked for presence. The
                // binding keeps the title, update time, copy-link button and top timeline line.
                if ((ViewLookup.findChildViewById(view, R.id.barrier_timeline) as Barrier?) != null) {
                    missingId = R.id.btn_live_copy_link
                    val copyLinkButton = ViewLookup.findChildViewById(view, R.id.btn_live_copy_link) as ImageView?
                    if (copyLinkButton != null) {
                        missingId = R.id.iv_time_line_bottom
                        if ((ViewLookup.findChildViewById(view, R.id.iv_time_line_bottom) as EETDivider?) != null) {
                            missingId = R.id.iv_time_line_dot
                            if ((ViewLookup.findChildViewById(view, R.id.iv_time_line_dot) as ImageView?) != null) {
                                missingId = R.id.iv_time_line_top
                                val timeLineTop = ViewLookup.findChildViewById(view, R.id.iv_time_line_top) as EETDivider?
                                if (timeLineTop != null) {
                                    missingId = R.id.tv_live_post_title
                                    val postTitleView = ViewLookup.findChildViewById(view, R.id.tv_live_post_title) as TextView?
                                    if (postTitleView != null) {
                                        missingId = R.id.tv_top_update_post_time
                                        val updateTimeView = ViewLookup.findChildViewById(view, R.id.tv_top_update_post_time) as TextView?
                                        if (updateTimeView != null) {
                                            val layout = view as ConstraintLayout
                                            // Slot order read by the bind step: firstView title,
                                            // secondView update time, thirdView copy button,
                                            // fourthView top timeline line.
                                            val binding = EngagementBarBinding(layout, postTitleView, updateTimeView, copyLinkButton, timeLineTop)
                                            return FeedHeaderViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            4 -> {
                val view = v_2.c(parent, "parent", R.layout.item_eds_home_item_ticker, parent, false)
                var missingId = R.id.end_divider
                val endDivider = ViewLookup.findChildViewById(view, R.id.end_divider) as EETDivider?
                if (endDivider != null) {
                    missingId = R.id.tv_live
                    val liveView = ViewLookup.findChildViewById(view, R.id.tv_live) as TextView?
                    if (liveView != null) {
                        missingId = R.id.tv_reading_time
                        val readingTimeView = ViewLookup.findChildViewById(view, R.id.tv_reading_time) as TextView?
                        if (readingTimeView != null) {
                            missingId = R.id.tv_title
                            val titleView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                            if (titleView != null) {
                                val layout = view as ConstraintLayout
                                // Slot order read by the bind step: firstView live label,
                                // secondView reading time, thirdView end divider, fourthView
                                // title.
                                val binding = EngagementBarBinding(layout as ViewGroup, liveView, readingTimeView, endDivider as View, titleView)
                                return AuthorCardHolder(this, binding)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }


            5 -> {
                val view = v_2.c(parent, "parent", R.layout.item_eds_home_today_highlight, parent, false)
                ViewLookup.findChildViewById(view, R.id.divider_dash_1) as EETDivider?
                val titleView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                if (titleView == null) {
                    // Only tv_title is required for this layout, so it is the only ID this branch
                    // can report.
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_title)
                    )
                }
                val layout = view as ConstraintLayout
                val binding = FiveViewBinding(titleView, layout)

                return ListItemHolder2(this, binding)
            }

            else -> {
                // Taken for cell type 6 and any other value outside 0 to 5; this branch calls
                // LayoutInflater on the parent's context directly.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eds_vertical_video_carousel_item, parent, false)
                var missingId = R.id.icon_play
                val playIcon = ViewLookup.findChildViewById(view, R.id.icon_play) as ImageView?
                if (playIcon != null) {
                    missingId = R.id.iv_thumbnail
                    val thumbnail = ViewLookup.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                    if (thumbnail != null) {
                        missingId = R.id.tv_title
                        val titleView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                        if (titleView != null) {
                            val layout = view as ConstraintLayout
                            // icon1 holds the play icon and icon2 the thumbnail that Glide loads
                            // into during binding.
                            val binding = IconTextBinding(layout, playIcon, thumbnail, titleView)
                            return RowViewHolder(this, binding)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }

    }


    /**
     * Every branch casts both the holder and the item to the types its cell type produces. The
     * holder must therefore come from this adapter's own onCreateViewHolder, and the list must
     * hold the matching model.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)


        when (scrollCellType) {
            0 -> {
                val cardHolder = holder as CardHolder
                val item1 = item as PostItemPair
                val adapter = cardHolder.outer
                val liveEventCardCarouselItemBinding = cardHolder.binding

                // Either post of the pair may be null; each half is bound or hidden independently
                // of the other.
                val post1 = item1.post1
                val post2 = item1.post2

                if (post1 != null) {
                    val titleView1 = liveEventCardCarouselItemBinding.thirdView as TextView
                    val dateView1 = liveEventCardCarouselItemBinding.firstView as TextView


                    // Visibility is set back to VISIBLE on every bind because a recycled holder
                    // may have had these views hidden for an earlier pair with a missing post.
                    titleView1.visibility = View.VISIBLE
                    dateView1.visibility = View.VISIBLE

                    titleView1.text = HtmlUtils.parseTitle(post1.postTitle)
                    // updatedAt is taken as epoch seconds and formatted in the device's time zone.
                    // For example, 0 shows as 1/01/1970 in UTC but as 12/31/1969 in any zone
                    // behind UTC. The day is zero-padded and the month is not.
                    dateView1.text =
                        DateTimeFormatter.ofPattern("M/dd/yyyy")
                            .withZone(ZoneId.systemDefault())
                            .format(Instant.ofEpochSecond(post1.updatedAt))

                    // Handle click listener
                    titleView1.setOnClickListener(PairPostClickListener(adapter, item1, 0))
                    // Each of the four views gets its own index with the same pair: 0 and 1 for
                    // the first post's title and date, 2 and 3 for the second post's.
                    dateView1.setOnClickListener(PairPostClickListener(adapter, item1, 1))

                    // A post with no bookmark counts is treated as having 0 likes when the title
                    // colour is set.
                    val like1 = post1.postCountBookmarks?.likeCount ?: 0
                    AppUtils.setTitleColor(titleView1, like1)

                } else {
                    (liveEventCardCarouselItemBinding.thirdView as TextView).visibility = View.GONE
                    (liveEventCardCarouselItemBinding.firstView as TextView).visibility = View.GONE

                }


                // Mirrors the first half, using the fourth slot for the title and the second for
                // the date.
                if (post2 != null) {
                    val titleView2 = liveEventCardCarouselItemBinding.fourthView as TextView
                    val dateView2 = liveEventCardCarouselItemBinding.secondView as TextView


                    titleView2.visibility = View.VISIBLE
                    dateView2.visibility = View.VISIBLE

                    titleView2.text = HtmlUtils.parseTitle(post2.postTitle)
                    dateView2.text =
                        DateTimeFormatter.ofPattern("M/dd/yyyy")
                            .withZone(ZoneId.systemDefault())
                            .format(Instant.ofEpochSecond(post2.updatedAt))

                    // Handle click listener
                    titleView2.setOnClickListener(PairPostClickListener(adapter, item1, 2))
                    dateView2.setOnClickListener(PairPostClickListener(adapter, item1, 3))

                    val like2 = post2.postCountBookmarks?.likeCount ?: 0
                    AppUtils.setTitleColor(titleView2, like2)

                } else {
                    (liveEventCardCarouselItemBinding.fourthView as TextView).visibility = View.GONE
                    (liveEventCardCarouselItemBinding.secondView as TextView).visibility = View.GONE

                }


            }

            1 -> {
                val layoutViewHolder = holder as LayoutViewHolder
                // Types 1, 2, 3, 5 and the fallthrough branch all expect plain Post items.
                val post = item as Post
                val adapter = layoutViewHolder.adapter

                (layoutViewHolder.binding.thirdView as TextView).text =
                    HtmlUtils.parseTitle(post.postTitle).toString()
                (layoutViewHolder.binding.secondView as TextView).text =
                    DateTimeFormatter.ofPattern("M/dd/yyyy")
                        .withZone(ZoneId.systemDefault())
                        .format(Instant.ofEpochSecond(post.updatedAt))
                // The divider separates rows, so the last row hides it. With 4 items, positions 0
                // to 2 show it and position 3 sets it GONE.
                if (position != adapter.itemCount - 1)
                    (layoutViewHolder.binding.firstView as EETDivider).visibility = View.VISIBLE
                else
                    (layoutViewHolder.binding.firstView as EETDivider).visibility = View.GONE

                // A tap anywhere on the row goes to PostClickHandler with code 21, the holder's
                // adapter and this post.
                layoutViewHolder.itemView.setOnClickListener(PostClickHandler(21, adapter, post))
            }

            2 -> {
                val compactListHolder = holder as CompactListHolder
                val post = item as Post


                // The first row puts the title into firstView and hides thirdView, and every later
                // row does the reverse; for example, position 0 fills firstView and position 1
                // fills thirdView. Both visibilities are set on each bind, so a recycled holder
                // never shows both.
                if (position != 0) {
                    (compactListHolder.binding.thirdView as TextView).text =
                        HtmlUtils.parseTitle(post.postTitle)
                    (compactListHolder.binding.firstView as TextView).visibility = View.GONE
                    (compactListHolder.binding.thirdView as TextView).visibility = View.VISIBLE
                } else {
                    (compactListHolder.binding.firstView as TextView).text =
                        HtmlUtils.parseTitle(post.postTitle)
                    (compactListHolder.binding.firstView as TextView).visibility = View.VISIBLE
                    (compactListHolder.binding.thirdView as TextView).visibility = View.GONE

                }

                (compactListHolder.binding.secondView as TextView).text =
                    DateTimeFormatter.ofPattern("M/dd/yyyy")
                        .withZone(ZoneId.systemDefault())
                        .format(Instant.ofEpochSecond(post.updatedAt))

                // The handler gets the adapter stored on the holder as owner, with code 25.
                compactListHolder.itemView.setOnClickListener(
                    PostClickHandler(25, compactListHolder.owner, post)
                )
            }

            3 -> {
                val feedHeaderViewHolder = holder as FeedHeaderViewHolder


                val post = item as Post
                val adapter = feedHeaderViewHolder.adapter

                // Uses bindingAdapterPosition, the holder's current position in this adapter,
                // instead of the position argument. On the first row the top timeline segment
                // becomes INVISIBLE rather than GONE, so the layout keeps its space.
                if (feedHeaderViewHolder.bindingAdapterPosition != 0)
                    (feedHeaderViewHolder.binding.fourthView as EETDivider).visibility = View.VISIBLE
                else
                    (feedHeaderViewHolder.binding.fourthView as EETDivider).visibility = View.INVISIBLE

                // getRelativeTimeLabel returns a pair, and only its first element is shown as the
                // update time.
                val updateTimeLine = AppUtils.getRelativeTimeLabel(post.updatedAt).first

                (feedHeaderViewHolder.binding.secondView as TextView).text = updateTimeLine
                (feedHeaderViewHolder.binding.firstView as TextView).text = post.postTitle


                (feedHeaderViewHolder.binding.thirdView as ImageView).setOnClickListener(
                    ActionClickHandler(24, adapter, post)
                )
                // The copy-link button and the whole row get separate handlers, codes 24 and 26,
                // and both carry this post.
                feedHeaderViewHolder.itemView.setOnClickListener(PostClickHandler(26, adapter, post))

            }


            4 -> {
                val authorCardHolder = holder as AuthorCardHolder
                // Type 4 items are NodeWrapper objects; their first post drives the click handler
                // and the reading time.
                val item1 = item as NodeWrapper
                val adapter = authorCardHolder.outer

                // Only the first row shows the live label. Other rows set it GONE, which also
                // clears any state left on a recycled holder.
                if (position == 0)
                    (authorCardHolder.binding.firstView as TextView).visibility = View.VISIBLE
                else
                    (authorCardHolder.binding.firstView as TextView).visibility = View.GONE

                val title = item1.title
                // A null title becomes an empty SpannableString, so the TextView is cleared
                // instead of keeping a recycled title. Flag 0 selects the legacy HTML parsing
                // mode.
                val spanned: Spanned =
                    if (title == null) SpannableString("") else Html.fromHtml(title, 0)
                (authorCardHolder.binding.fourthView as TextView).text = spanned

                // When posts is null or empty, the let block below is skipped. In that case this
                // bind sets no click listener, reading time or end-divider visibility.
                val postNode = item1.posts?.firstOrNull()


                postNode?.let { post ->
                    authorCardHolder.itemView.setOnClickListener(PostClickHandler(29, adapter, post))

                    val context = authorCardHolder.itemView.context
                    val readingTimeView = authorCardHolder.binding.secondView as TextView
                    val readingTime = post.readingTime

                    // A reading time of 0 leaves the label empty. Any other value, say 7, is
                    // passed to String.format with the time_with_minute_lowercase string resource.
                    val text = if (readingTime == 0) "" else String.format(
                        context.getString(R.string.time_with_minute_lowercase),
                        readingTime
                    )
                    readingTimeView.text = text


                    (authorCardHolder.binding.thirdView as EETDivider).visibility =
                        if (position != adapter.itemCount - 1) View.VISIBLE else View.INVISIBLE

                }


            }

            5 -> {
                val listViewHolder = holder as ListItemHolder2
                val post = item as Post

                // The title is parsed as HTML the same way as in type 4, with null giving empty
                // text.
                val postTitle = post.postTitle
                (listViewHolder.binding.b as TextView).text =
                    if (postTitle == null)
                        SpannableString("")
                    else
                        Html.fromHtml(postTitle, 0)

                // PostClickListener3 receives code 4 and the holder's parentAdapter.
                listViewHolder.itemView.setOnClickListener(
                    PostClickListener3(4, listViewHolder.parentAdapter, post)
                )

                // As in type 0, missing bookmark counts count as 0 likes for the title colour.
                val likeScore = post.postCountBookmarks?.likeCount ?: 0
                AppUtils.setTitleColor(listViewHolder.binding.b as TextView, likeScore)


            }

            else -> {
                // Reached for cell type 6 and any other value outside 0 to 5.
                val rowViewHolder = holder as RowViewHolder
                val imageBgResource = R.drawable.epoch_logo

                val post = item as Post
                val adapter = rowViewHolder.adapter

                // The Glide request builder is read from the EdsNodeAdapter held in section.
                val glide = (adapter.section as EdsNodeAdapter).glide
                val thumbnail = rowViewHolder.binding.icon2

                // Loads the post's shortsImage into the thumbnail, falling back to the epoch_logo
                // drawable if the load fails.
                glide.load(post.shortsImage).error(imageBgResource)
                    .into(thumbnail)


                // Both images are forced visible on each bind.
                thumbnail.visibility = View.VISIBLE

                rowViewHolder.binding.icon1.visibility = View.VISIBLE


                rowViewHolder.binding.titleView.text = post.postTitle

                // The click goes on the binding root, with code 1 and the holder's adapter.
                rowViewHolder.binding.root.setOnClickListener(PostClickListener3(1, adapter, post))


            }

        }
    }


}
