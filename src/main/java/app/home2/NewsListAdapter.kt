/*
 * Shows a list of Post rows in a layout mode fixed at construction: onCreateViewHolder uses the
 * mode to choose which layout to inflate and which holder to build, and onBindViewHolder branches
 * on the same mode to fill that holder. Within a mode, getItemViewType sets the first row apart
 * from the rest, always in mode 3 and only when featured in mode 1. Every holder is constructed
 * with this adapter, and binding reads the source, listener and featured flag back through it.
 * Layouts are bound by hand with child-view lookups that throw when a required view is missing,
 * and bindPublishedTime formats the relative time for both mode-1 row types.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import clicks.CompIdClickListener
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import com.lansano.otpublishers.headless.databinding.EightViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.view.FixedHeightTextView
import engagement.EngagementBarBinding
import app.category.TaggedDispatcher
import app.dispatch2.HtmlUtils
import layouts.EngagementBarLayoutBinding
import layouts.LatestNewsItemBinding
import listeners.PostActionListener
import notifications.NotificationClickHandler
import analytics.identity.isInDepth
import app.util2.AppUtils
import androidx.viewbinding.ViewBindings as ViewFinder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * An adapter for displaying a list of Post items in a RecyclerView.
 * The adapter's [viewType] selects which set of row layouts is inflated and how the rows are bound.
 */
class NewsListAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Holds a String in the section constructor and a NodeWrapper in the other two. Binding casts
     * it per mode: modes 0 and 2 and the regular mode-1 row need a NodeWrapper, and the first row
     * of the default mode needs a String.
     */
    val source: Any
    val listener: PostActionListener
    /**
     * Adapter-wide layout mode, fixed at construction: 3 from the section constructor, 1 from the
     * three-argument NodeWrapper constructor, and any caller value from the four-argument one. It
     * is separate from the per-row type that RecyclerView passes to onCreateViewHolder.
     */
    val viewType: Int
    /**
     * Read during getItemViewType and binding, so a change affects only rows that are laid out or
     * bound after it.
     */
    var featured: Boolean

    /**
     * @param sectionType The type of the section the items belong to.
     * @param featured Indicates whether the list is shown in featured mode.
     * @param listener The action listener for the posts in the list.
     */
    constructor(
        sectionType: String,
        featured: Boolean,
        listener: PostActionListener
    ) : super(DiffCallback.postCallback) {
        // Section mode. The sectionType kept in source is later cast back to String when the first
        // row's engagement bar is bound.
        viewType = 3
        this.source = sectionType
        this.featured = featured
        this.listener = listener
    }

    /**
     * Lets the caller pick any mode. Mode 2 diffs with the post callback and every other value
     * uses DIFF_CALLBACK. With a value other than 0 to 3, getItemViewType falls through to the
     * default branch.
     */
    constructor(
        source: NodeWrapper,
        listener: PostActionListener,
        featured: Boolean,
        vt: Int
    ) : super(
        when (vt) {
            2 -> DiffCallback.postCallback
            else -> DIFF_CALLBACK
        }
    ) {
        viewType = vt
        this.source = source
        this.listener = listener
        this.featured = featured
    }

    constructor(
        source: NodeWrapper,
        featured: Boolean,
        listener: PostActionListener
    ) : super(DiffCallback.postCallback) {
        // Always mode 1, diffed with the post callback.
        viewType = 1
        this.source = source
        this.featured = featured
        this.listener = listener
    }

    /**
     * Gives each row a type within the adapter's mode. Example: in mode 3 with three items,
     * positions 0, 1 and 2 get 1, 0 and 0. In mode 1 with featured false, every position gets 0.
     * Other modes use the base implementation, which returns 0 for every position unless a
     * subclass overrides it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            3 -> {
                if (position == 0) 1 else 0
            }

            1 -> {
                if (position == 0 && featured) 1 else 0
            }

            else -> {
                super.getItemViewType(position)
            }
        }
    }

    /**
     * Picks a branch by adapter mode first and by row type second, then inflates the layout
     * without attaching it to the parent. It builds the binding from individual child lookups, and
     * when a required child is absent it throws NullPointerException with that child's resource
     * name.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_article_row_image_pos_left_item, parent, false)
                // missingId is moved forward just before each required lookup, so the exception
                // names the first view that failed. Example: if the divider is found but the image
                // is not, the message names iv_article_row.
                var missingId = R.id.divider_article_row
                val divider = ViewFinder.findChildViewById(view, R.id.divider_article_row) as EETDivider?
                if (divider != null) {
                    // The engagement bar, author name and label may be absent, and each is passed
                    // into the binding as null in that case.
                    val engagementBar = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                    val engagementBinding =
                        if (engagementBar != null) EngagementBarBinding.bindView(engagementBar) else null
                    val engagementBarContainer =
                        ViewFinder.findChildViewById(view, R.id.engagement_bar_container) as ConstraintLayout?
                    missingId = R.id.iv_article_row
                    val image = ViewFinder.findChildViewById(view, R.id.iv_article_row) as ImageView?
                    if (image != null) {
                        val authorName = ViewFinder.findChildViewById(view, R.id.tv_author_name) as TextView?
                        val label = ViewFinder.findChildViewById(view, R.id.tv_label) as TextView?
                        missingId = R.id.tv_title
                        val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                        if (title != null) {
                            val binding = SevenViewBinding(
                                view as ConstraintLayout,
                                divider,
                                image,
                                engagementBinding,
                                authorName,
                                label,
                                title
                            )
                            // Reached only when the divider, image and title all exist.
                            return ImagePosLeftViewHolder(this, binding)
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // In mode 1, row type 0 is the regular latest-news row. Row type 1 is used only for
            // the featured first row and gets the first-item layout below.
            1 -> {
                // Starts at tv_title because the title check is the only failure with no else
                // branch that sets the id.
                var missingId = R.id.tv_title
                if (viewType == 0) {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_eds_latest_news_item, parent, false)
                    val divider = ViewFinder.findChildViewById(view, R.id.divider) as EETDivider?
                    if (divider != null) {
                        val videoIcon = ViewFinder.findChildViewById(view, R.id.iv_video) as ImageView?
                        if (videoIcon != null) {
                            val subtitle = ViewFinder.findChildViewById(view, R.id.tv_subtitle) as TextView?
                            val time = ViewFinder.findChildViewById(view, R.id.tv_time) as TextView?
                            if (time != null) {
                                val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                                if (title != null) {
                                    val binding = LatestNewsItemBinding(
                                        view as ConstraintLayout,
                                        divider,
                                        videoIcon,
                                        subtitle,
                                        time,
                                        title
                                    )
                                    return LatestNewsViewHolder(this, binding)
                                }
                            } else {
                                missingId = R.id.tv_time
                            }
                        } else {
                            missingId = R.id.iv_video
                        }
                    } else {
                        missingId = R.id.divider
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                // Reached only for row type 1, which getItemViewType returns just for position 0
                // of a featured adapter.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_latest_news_tablet_first_item, parent, false)
                // The divider must exist but is not handed to the binding. The thumbnail is the
                // only child here that may be null.
                if ((ViewFinder.findChildViewById(view, R.id.divider) as EETDivider?) != null) {
                    val thumbnail = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                    val videoIcon = ViewFinder.findChildViewById(view, R.id.iv_video) as ImageView?
                    if (videoIcon != null) {
                        val time = ViewFinder.findChildViewById(view, R.id.tv_time) as TextView?
                        if (time != null) {
                            val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                            if (title != null) {
                                val binding = EngagementBarBinding(
                                    view as ConstraintLayout,
                                    thumbnail,
                                    time,
                                    title,
                                    videoIcon
                                )
                                return SimpleHolder(this, binding)
                            }
                        } else {
                            missingId = R.id.tv_time
                        }
                    } else {
                        missingId = R.id.iv_video
                    }
                } else {
                    missingId = R.id.divider
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // This branch has no required-view checks; StoryHolder receives the inflated view as
            // it is.
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_home_related_story_item_preview, parent, false)
                return StoryHolder(this, view)
            }

            else -> {
                // Covers mode 3 and every mode without its own branch. In those other modes
                // getItemViewType returns 0, so only the second-item layout below is built.
                var missingId = R.id.tv_title
                // Row type 1 arises only at position 0 in mode 3.
                if (viewType == 1) {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_eds_category_article_first_item, parent, false)
                    val engagementBar = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                    val engagementLayoutBinding: EngagementBarLayoutBinding? = if (engagementBar != null) {
                        // The engagement bar is optional, but once present all of its children are required
                        var missingBarId = R.id.iv_epoch_casts
                        // missingBarId advances the same way as missingId. barBinding stays null
                        // unless all five children are found, and the elvis below then throws
                        // naming the first missing one.
                        var barBinding: EngagementBarLayoutBinding? = null
                        if ((ViewFinder.findChildViewById(engagementBar, R.id.iv_epoch_casts) as ImageView?) != null) {
                            missingBarId = R.id.space_holder
                            if ((ViewFinder.findChildViewById(engagementBar, R.id.space_holder) as TextView?) != null) {
                                missingBarId = R.id.tv_comment
                                if ((ViewFinder.findChildViewById(engagementBar, R.id.tv_comment) as TextView?) != null) {
                                    missingBarId = R.id.tv_read_time
                                    if ((ViewFinder.findChildViewById(engagementBar, R.id.tv_read_time) as TextView?) != null) {
                                        missingBarId = R.id.tv_share
                                        if ((ViewFinder.findChildViewById(engagementBar, R.id.tv_share) as TextView?) != null) {
                                            // Only the bar root is stored. When the row is bound,
                                            // EngagementBarBinding.bind looks up its children
                                            // again from that root.
                                            barBinding = EngagementBarLayoutBinding(engagementBar as ConstraintLayout)
                                        }
                                    }
                                }
                            }
                        }
                        barBinding ?: throw NullPointerException(
                            "Missing required view with ID: " + engagementBar.resources.getResourceName(missingBarId)
                        )
                    } else {
                        null
                    }
                    val engagementBarContainer =
                        ViewFinder.findChildViewById(view, R.id.engagement_bar_container) as LinearLayout?
                    val divider = ViewFinder.findChildViewById(view, R.id.item_divider) as EETDivider?
                    if (divider != null) {
                        val thumbnail = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                        if (thumbnail != null) {
                            val articleDate = ViewFinder.findChildViewById(view, R.id.tv_article_date) as TextView?
                            val authorName = ViewFinder.findChildViewById(view, R.id.tv_author_name) as TextView?
                            val subtitle = ViewFinder.findChildViewById(view, R.id.tv_subtitle) as TextView?
                            val title = ViewFinder.findChildViewById(view, R.id.tv_title) as FixedHeightTextView?
                            if (title != null) {
                                val binding = EightViewBinding(
                                    view as ConstraintLayout,
                                    thumbnail,
                                    articleDate,
                                    title,
                                    authorName,
                                    engagementLayoutBinding,
                                    subtitle,
                                    divider
                                )
                                // The holder is built with the checked engagement binding, which
                                // is null when the layout has no engagement bar.
                                return ItemViewHolder2(this, binding)
                            }
                        } else {
                            missingId = R.id.iv_thumbnail
                        }
                    } else {
                        missingId = R.id.item_divider
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                // Second-item layout: the divider, author name, author title and title are all
                // required, and checking stops at the first one missing.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_category_article_second_item, parent, false)
                val divider = ViewFinder.findChildViewById(view, R.id.item_divider) as EETDivider?
                if (divider != null) {
                    val authorName = ViewFinder.findChildViewById(view, R.id.tv_author_name) as TextView?
                    if (authorName != null) {
                        val authorTitle = ViewFinder.findChildViewById(view, R.id.tv_author_title) as TextView?
                        if (authorTitle != null) {
                            val title = ViewFinder.findChildViewById(view, R.id.tv_title) as FixedHeightTextView?
                            if (title != null) {
                                val binding = EngagementBarBinding(
                                    view as ConstraintLayout,
                                    divider,
                                    authorName,
                                    authorTitle,
                                    title
                                )
                                return CardViewHolder(this, binding)
                            }
                        } else {
                            missingId = R.id.tv_author_title
                        }
                    } else {
                        missingId = R.id.tv_author_name
                    }
                } else {
                    missingId = R.id.item_divider
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    /**
     * Branches on adapter mode in the same way as onCreateViewHolder. Each cast to a holder class
     * assumes the holder that was built there for the same mode and row type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val rowHolder = holder as ImagePosLeftViewHolder
                val item = getItem(position) as Post
                val adapter = rowHolder.adapter
                // Mode 0 requires a NodeWrapper source. Its comp id is resolved once per bind and
                // shared by the click listener and the engagement bar.
                val node = adapter.source as NodeWrapper
                val compId = node.resolveCompId()
                val binding = rowHolder.binding
                val root = binding.a as ConstraintLayout
                val authorName = binding.e as TextView?
                val title = binding.g as TextView
                val label = binding.f as TextView?
                root.setOnClickListener(CompIdClickListener(adapter, item, compId, 7))
                // The image is loaded only when a medium thumbnail URL is present; otherwise the
                // ImageView is not touched.
                item.thumbNailMedium?.let {
                    Glide.with(rowHolder.itemView.context).load(it).into(binding.c as ImageView)
                }
                title.text = item.postTitle
                // The second view slot is null because this row has no author-title view. The
                // node's meta is passed along.
                PostCardBinder.bindAuthor(
                    authorName,
                    null,
                    item.authors.firstOrNull(),
                    node.meta
                )
                // The engagement bar is optional. When it is present, TaggedDispatcher binds the
                // post with the adapter's listener and the same comp id.
                val engagementBinding = binding.d as EngagementBarBinding?
                if (engagementBinding != null) {
                    TaggedDispatcher(engagementBinding).bindPost(item, adapter.listener, compId)
                }
                (binding.b as EETDivider).visibility =
                    if (position == adapter.itemCount - 1) View.INVISIBLE else View.VISIBLE
                // In featured mode an in-depth label is hidden, as the other home rows do.
                // This runs after bindPostLabel, and the line count below reads visibility after
                // both.
                PostCardBinder.bindPostLabel(
                    label,
                    null,
                    item
                )
                if (adapter.featured && label != null && label.isInDepth()) {
                    label.visibility = View.GONE
                }
                // Leave one title line less when both the label and the author are shown
                if (label != null && label.visibility == View.VISIBLE &&
                    authorName != null && authorName.visibility == View.VISIBLE
                ) {
                    // Example: in a featured list, an in-depth post has its label set to GONE by
                    // the check above, so its title gets 4 lines even when the author is shown.
                    title.setLines(3)
                } else {
                    title.setLines(4)
                }
            }

            1 -> {
                // Row type 0 covers every position in an unfeatured list and every position but 0
                // in a featured one.
                if (getItemViewType(position) == 0) {
                    val newsHolder = holder as LatestNewsViewHolder
                    val item = getItem(position) as Post
                    val isLast = position == itemCount - 1
                    val adapter = newsHolder.adapter
                    val binding = newsHolder.binding
                    // The title and the optional subtitle first get HTML-stripped plain text.
                    // bindTitleAndExcerpt is then called with the same views and the node's meta,
                    // so anything it sets is applied last.
                    binding.tvTitle.text = HtmlUtils.fromHtml(item.postTitle).toString()
                    binding.tvSubtitle?.text = HtmlUtils.fromHtml(item.excerpt).toString()
                    PostCardBinder.bindTitleAndExcerpt(
                        binding.tvTitle,
                        binding.tvSubtitle,
                        item,
                        (adapter.source as NodeWrapper).meta
                    )
                    // Passing false means the time is never hidden here; only its text and colour
                    // depend on the timestamp.
                    bindPublishedTime(binding.tvTime, item.publishedAt, false)
                    // INVISIBLE rather than GONE, so the last row keeps the space the divider
                    // takes up.
                    binding.divider.visibility = if (isLast) View.INVISIBLE else View.VISIBLE
                    // The icon shows only when the post has a non-empty video URL. Both a null
                    // video and an empty URL leave the slot INVISIBLE.
                    binding.ivVideo.visibility =
                        if (item.video?.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                    // Extra space below the last item
                    run {
                        // bottomMargin is in pixels, so 35 is not scaled by screen density. Only
                        // the last row gets it; other rows are reset to 0.
                        val params = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                        params.bottomMargin = if (isLast) 35 else 0
                        // The params are assigned back so the view lays itself out again with the
                        // new margin.
                        binding.root.layoutParams = params
                    }
                    newsHolder.itemView.setOnClickListener(
                        NodeClickListener(adapter, item, 1)
                    )
                    // Returning here keeps the featured-first-row code below from running, and
                    // from casting this holder to SimpleHolder.
                    return
                }
                // Row type 1 only occurs at position 0 of a featured mode-1 adapter.
                val simpleHolder = holder as SimpleHolder
                val item = getItem(position) as Post
                val adapter = simpleHolder.adapter
                val binding = simpleHolder.binding
                with(binding.primaryText as TextView) {
                    // Passing true lets bindPublishedTime hide this time view entirely whenever
                    // the relative-time helper's flag is set.
                    bindPublishedTime(
                        this,
                        item.publishedAt,
                        true
                    )
                }

                (binding.secondaryText as TextView).text = HtmlUtils.fromHtml(item.postTitle).toString()
                (binding.accessoryView as ImageView?)?.visibility = View.GONE
                (binding.featureView as ImageView).visibility =
                    if (item.video?.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                // Row type 1 uses 0 as the last click-listener argument, while the regular row
                // above uses 1.
                simpleHolder.itemView.setOnClickListener(
                    NodeClickListener(adapter, item, 0)
                )
            }

            2 -> {
                val storyHolder = holder as StoryHolder
                val item = getItem(position) as Post
                // Meta comes from this adapter's own source, which must be a NodeWrapper, while
                // the click handler below uses the holder's outer adapter.
                val meta = (source as NodeWrapper).meta
                val adapter = storyHolder.outer
                // The label view and the time view are filled by one bindPostLabel call.
                PostCardBinder.bindPostLabel(
                    storyHolder.labelView,
                    storyHolder.timeView,
                    item
                )
                PostCardBinder.bindAuthor(
                    storyHolder.authorNameView,
                    storyHolder.authorTitleView,
                    item.authors.firstOrNull(),
                    meta
                )
                storyHolder.itemView.run {
                    // Only the first row of a featured list loses its divider. Every other row is
                    // set back to VISIBLE, which a recycled holder needs after showing a first
                    // row.
                    if (position == 0 && adapter.featured)
                        storyHolder.divider.visibility = View.GONE
                    else
                        storyHolder.divider.visibility = View.VISIBLE
                    // The title and excerpt are bound with the same NodeWrapper meta that the
                    // author line uses.
                    PostCardBinder.bindTitleAndExcerpt(
                        storyHolder.titleView,
                        storyHolder.excerptView,
                        item,
                        meta
                    )
                    setOnClickListener(
                        NotificationClickHandler(28, adapter, item)
                    )
                }
            }

            else -> {
                // True on every row but the last. Example: with 5 items, positions 0 to 3 are true
                // and position 4 is false. The divider code below uses it only when the adapter is
                // not featured; in featured mode the divider is left as it is.
                val hasItems = position != itemCount - 1
                // Position 0 matches row type 1, which getItemViewType gives in mode 3, so
                // onCreateViewHolder built an ItemViewHolder2 for it.
                if (position == 0) {
                    val itemViewHolder = (holder as ItemViewHolder2)
                    val item = getItem(position) as Post

                    val binding = itemViewHolder.binding
                    val owner = itemViewHolder.adapter

                    // The excerpt view may be null, so each use below is a safe call.
                    val excerpt = binding.g as TextView?
                    (binding.d as FixedHeightTextView).text = item.postTitle
                    // Bind excerpt text and visibility
                    if (item.excerpt.isEmpty()) {
                        // An empty excerpt hides the view. Otherwise the excerpt is shown with its
                        // HTML markup stripped to plain text.
                        excerpt?.visibility = View.GONE
                    } else {
                        excerpt?.visibility = View.VISIBLE
                        excerpt?.text = HtmlUtils.fromHtml(item.excerpt).toString()
                    }
                    item.thumbNailMedium?.let {
                        Glide.with(itemViewHolder.itemView.context).load(it).into(binding.b as ImageView)
                    }
                    // The author name is bound with no title view and null meta.
                    PostCardBinder.bindAuthor(
                        binding.e as TextView,
                        null,
                        item.authors.firstOrNull(),
                        null
                    )
                    // Process engagement data
                    (binding.f as EngagementBarLayoutBinding?)?.let { engagementLayoutBinding ->
                        val engagementBinding =
                            EngagementBarBinding.bind(engagementLayoutBinding.root)
                        val engagementData = item
                        engagementData.let {
                            // The source is cast to String here, so this branch works only with
                            // the section constructor's sectionType.
                            TaggedDispatcher(engagementBinding).bindPost(it, owner.listener, owner.source as String)
                        }
                    }

                    // Bind the last-updated date
                    val articleDateString = binding.c as TextView?
                    val instant = Instant.ofEpochSecond(item.updatedAt)
                    // Pattern M/dd/yyyy in the device's zone pads the day but not the month.
                    // Example: updatedAt 0 with a UTC zone gives 1/01/1970.
                    val formatter = DateTimeFormatter.ofPattern("M/dd/yyyy").withZone(ZoneId.systemDefault())
                    articleDateString?.text = formatter.format(instant)

                    // Show the divider on every item but the last
                    if (!owner.featured) {
                        (binding.h as EETDivider).setVisibility(if (hasItems) View.VISIBLE else View.GONE)
                    }
                    // Set click listener for the item view
                    itemViewHolder.itemView.setOnClickListener(
                        NotificationClickHandler(
                            22,
                            owner,
                            item
                        )
                    )
                } else {
                    // Every other position gets CardViewHolder, which onCreateViewHolder builds
                    // for row type 0 in this mode.
                    val cardViewHolder = (holder as CardViewHolder)
                    val item = getItem(position) as Post

                    val binding = cardViewHolder.binding
                    val adapter = cardViewHolder.owner

                    (binding.featureView as FixedHeightTextView).text = item.postTitle
                    // Both the author name and author title views are filled, with null meta.
                    PostCardBinder.bindAuthor(
                        binding.primaryText as TextView,
                        binding.secondaryText as TextView,
                        item.authors.firstOrNull(),
                        null
                    )
                    // Show the divider on every item but the last
                    if (!adapter.featured) (binding.accessoryView as EETDivider).setVisibility(if (hasItems) View.VISIBLE else View.GONE)
                    cardViewHolder.itemView.setOnClickListener(
                        ClickDispatcher(
                            23,
                            adapter,
                            item
                        )
                    )
                }
            }
        }
    }


    companion object {

        /**
         * Used by the four-argument constructor for every mode except 2.
         */
        @JvmField
        val DIFF_CALLBACK = DiffCallback(4)

        @JvmStatic
        fun bindPublishedTime(time: TextView, sec: Long, updateVisibility: Boolean) {
            val (str, showBold) = AppUtils.getRelativeTimeLabel(sec)
            if (updateVisibility && showBold) {
                time.visibility = View.GONE
                // Returning early leaves the text and colour untouched, so a recycled view keeps
                // its old text while hidden and is made visible again on a later call.
                return
            }
            time.visibility = View.VISIBLE
            time.text = str
            // The colour follows the helper's flag alone. Example: with updateVisibility false and
            // the flag set, the label is shown in gray_70.
            time.setTextColor(
                ContextCompat.getColor(
                    time.context,
                    if (showBold) R.color.gray_70 else R.color.semantic_critical_red
                )
            )
        }
    }
}
