/*
 * A RecyclerView ListAdapter that shows a home section in one of three card layouts. The
 * constructor that built the adapter picks the layout once, and the item type does not: mode 0
 * shows opinion rows of Post items, mode 1 shows thumbnail-only Post tiles, and mode 2 shows
 * featured cards built from NodeWrapper items. onCreateViewHolder inflates the layout for the
 * current mode and looks up each required child view, throwing with the resource name of the first
 * one missing. onBindViewHolder casts items and holders to the types of that same mode. Clicks go
 * through TaggedDispatcher with a numeric tag, and mode 2 also binds an engagement bar using the
 * component id resolved from sectionData.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.material.imageview.ShapeableImageView
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import listeners.PostActionListener
import app.category.TaggedDispatcher
import app.category.TaggedDispatcher as EngagementBarController
import app.ui.binding.SectionItemBinding
import engagement.EngagementBarBinding
import app.dispatch2.HtmlUtils
import androidx.viewbinding.ViewBindings as ViewFinder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import app.home2.PostCardBinder.bindAuthor
import app.home2.PostCardBinder.bindPostLabel as bindTermLabel
import app.home2.PostCardBinder.bindTitleAndExcerpt
import app.home2.PostCardBinder.loadImage

/**
 * The primary constructor is private, so every instance comes from a secondary constructor.
 * sectionData is the section type String in modes 0 and 1 and the main NodeWrapper in mode 2.
 */
class HomeSectionAdapter2 private constructor(
    var sectionData: Any,
    val listener: PostActionListener,
    val glide: RequestManager,
    diffCallback: DiffUtil.ItemCallback<Any>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback)  {
    /**
     * Layout mode shared by every row. It defaults to 0 and is changed only in constructor bodies,
     * after delegation to the primary constructor has already set the diff callback.
     */
    private var viewType =0
    /**
     * Mode 0: opinion rows of Post items, compared with the post diff callback.
     */
    constructor(
        sectionType: String,
        actionClickListener: PostActionListener,
        glide: RequestManager
    ) : this(sectionType, actionClickListener,glide, DiffCallback.postCallback ) {
    }
    /**
     * Mode 1: thumbnail tiles of Post items. The section data is an empty string, and the body
     * switches the mode to 1.
     */
    constructor(
        actionClickListener: PostActionListener,
        glide: RequestManager
    ) : this("",actionClickListener, glide, DiffCallback.postCallback ) {
        viewType = 1
    }
    /**
     * Mode 2: featured cards. Items are NodeWrapper values compared with the node callback, and
     * mainNode becomes sectionData, which onBindViewHolder later casts back to NodeWrapper.
     */
    constructor(
        mainNode: NodeWrapper,
        glide: RequestManager, listener: PostActionListener,

        ) : this(
        mainNode, listener, glide, DiffCallback.nodeCallback ) {
            viewType =2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // This uses the adapter's own mode field, so the viewType parameter passed in by
        // RecyclerView has no effect on which layout is inflated.
        when (this.viewType) {
            0->{
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_home_opinion_section_item, parent, false)
                // missingId is updated before each lookup, so when the run block exits early the
                // exception names the view that failed. For example, if tv_date is absent,
                // missingId holds R.id.tv_date at the throw.
                var missingId = R.id.barrier
                run {
                    // The barrier is only checked for presence and is not passed into the binding.
                    if ((ViewFinder.findChildViewById(view, R.id.barrier) as Barrier?) == null) return@run
                    missingId = R.id.divider
                    val divider = ViewFinder.findChildViewById(view, R.id.divider) as EETDivider? ?: return@run
                    missingId = R.id.iv_avatar
                    val avatar = ViewFinder.findChildViewById(view, R.id.iv_avatar) as ShapeableImageView? ?: return@run
                    missingId = R.id.iv_thumbnail
                    val thumbnail = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView? ?: return@run
                    missingId = R.id.tv_author_name
                    val authorName = ViewFinder.findChildViewById(view, R.id.tv_author_name) as TextView? ?: return@run
                    missingId = R.id.tv_date
                    val date = ViewFinder.findChildViewById(view, R.id.tv_date) as TextView? ?: return@run
                    missingId = R.id.tv_title
                    val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView? ?: return@run
                    val binding = SevenViewBinding(view as ConstraintLayout, divider, thumbnail, avatar, authorName, date, title)
                    // Returning here leaves onCreateViewHolder itself, so the throw below runs
                    // only if a lookup failed.
                    return ItemViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            1->{
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_post_thumbnail, parent, false)
                // The thumbnail layout needs only its image view, and it throws at once if that
                // view is absent.
                val thumbnail = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_thumbnail)
                    )
                val binding = FiveViewBinding(thumbnail, view as FrameLayout)
                return PostViewHolder2(this,binding)
            }
            else->{
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_eds_component_featured_card_list_item, parent, false)
                // The featured card has the same missing-view tracking as mode 0, starting with
                // the engagement bar, which is wrapped through EngagementBarBinding.bind.
                var missingId = R.id.engagement_bar
                run {
                    val engagementBarView = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar) ?: return@run
                    val engagementBar = EngagementBarBinding.bind(engagementBarView)
                    missingId = R.id.item_divider
                    val divider = ViewFinder.findChildViewById(view, R.id.item_divider) as EETDivider? ?: return@run
                    missingId = R.id.iv_thumbnail
                    val thumbnail = ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView? ?: return@run
                    missingId = R.id.tv_author_name
                    val authorName = ViewFinder.findChildViewById(view, R.id.tv_author_name) as TextView? ?: return@run
                    missingId = R.id.tv_author_title
                    val authorTitle = ViewFinder.findChildViewById(view, R.id.tv_author_title) as TextView? ?: return@run
                    missingId = R.id.tv_category
                    // tv_category must exist but is not kept in the binding.
                    if ((ViewFinder.findChildViewById(view, R.id.tv_category) as TextView?) == null) return@run
                    missingId = R.id.tv_excerpt
                    val excerpt = ViewFinder.findChildViewById(view, R.id.tv_excerpt) as TextView? ?: return@run
                    missingId = R.id.tv_label
                    val label = ViewFinder.findChildViewById(view, R.id.tv_label) as TextView? ?: return@run
                    missingId = R.id.tv_time
                    val time = ViewFinder.findChildViewById(view, R.id.tv_time) as TextView? ?: return@run
                    missingId = R.id.tv_title
                    val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView? ?: return@run
                    val binding = SectionItemBinding(
                        view as ConstraintLayout, engagementBar, divider, thumbnail, authorName,
                        authorTitle, excerpt, label, time, title
                    )
                    return SectionItemHolder(this, binding)
                }
                // Reached only when some required view lookup in the run block returned null.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(viewType){
            0->{
                // In mode 0 the submitted list must hold Post items, or this cast throws.
                val item = getItem(position) as Post
                val holder = holder as ItemViewHolder
                val binding = holder.binding
                val adapter = holder.adapter
                val glide = adapter.glide
                val avatarView = binding.d as ShapeableImageView
                val thumbnailView = binding.c as ImageView

                (binding.g as TextView).text = HtmlUtils.fromHtml(item.postTitle).toString()

                // updatedAt is read as seconds since the epoch. The text shows a month without a
                // leading zero, a two-digit day and a four-digit year, in the device's time zone.
                val instant = Instant.ofEpochSecond(item.updatedAt)

                (binding.f as TextView).text = DateTimeFormatter
                    .ofPattern("M/dd/yyyy")
                    .withZone(ZoneId.systemDefault())
                    .format(instant)
                 item.thumbNailMedium?.let{
                     glide.load(it).into(thumbnailView)
                 }
                item.authors.firstOrNull()?.let{
                    it.avatar?.let{
                        glide.load(it).into(avatarView)
                    }
                }
                // When there is no first author or it has no avatar, the pending Glide request and
                // the drawable are cleared, so a recycled row does not keep the previous author's
                // avatar.
                if (item.authors.firstOrNull()?.avatar == null) {
                    glide.clear(avatarView)
                    avatarView.setImageDrawable(null)
                }
                (binding.e as TextView).text = item.authors.firstOrNull()?.name

                // These visibilities are set on every bind: the avatar is shown and the thumbnail
                // is hidden, whatever the post contains.
                avatarView.visibility = View.VISIBLE
                thumbnailView.visibility = View.GONE
                (binding.b as EETDivider).visibility = if (position == adapter.itemCount-1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // Row clicks go through dispatcher tag 20, which carries this adapter and the
                // bound post.
                holder.itemView.setOnClickListener(
                    TaggedDispatcher(20, adapter, item)
                )
            }
            1->{
                val post = getItem(position) as Post
                val holder =(holder as PostViewHolder2)
                // The holder keeps the bound post. The image shows the placeholder drawable until
                // Glide finishes loading the medium thumbnail.
                holder.post = post
                holder.parentAdapter.glide.load(post.thumbNailMedium).placeholder(R.drawable.epoch_logo).into(holder.binding.b as ImageView)
            }
            else->{
                val node = getItem(position) as NodeWrapper
                val holder = holder as SectionItemHolder
                val parentVal = holder.parent
                with(holder.binding) {
                    // Here the divider is hidden on the first row, the opposite of mode 0.
                    if(position==0)itemDivider.visibility =  View.GONE
                    else itemDivider.visibility =  View.VISIBLE
                    val post = node.posts?.firstOrNull()
                    if (post == null) {
                        // A node without posts hides the whole row. The next bind that has a post
                        // sets it visible again, which matters because holders are recycled.
                        holder.itemView.visibility = View.GONE
                    } else {
                        holder.itemView.visibility = View.VISIBLE
                        bindTermLabel(tvLabel, null, post)
                        bindAuthor(tvAuthorName, tvAuthorTitle, post.authors.firstOrNull(), node.meta)
                        // Featured cards load the GIF thumbnail field, not the medium one.
                        loadImage(parentVal.glide, post.thumbNailGif, ivThumbnail)
                        bindTermLabel(tvLabel, tvTime, post)
                        bindTitleAndExcerpt(
                            tvTitle,
                            tvExcerpt,
                            post,
                            node.meta
                        )
                        // The component id comes from the adapter's sectionData, which only the
                        // NodeWrapper constructor sets to a NodeWrapper.
                        EngagementBarController(engagementBar)
                            .bindPost(post, parentVal.listener, (parentVal.sectionData as NodeWrapper).resolveCompId())
                        // Card clicks use dispatcher tag 24, which carries the parent adapter and
                        // the first post of the node.
                        holder.itemView.setOnClickListener(
                            TaggedDispatcher(
                                24,
                                parentVal,
                                post
                            )
                        )
                    }
                }
            }
        }

    }
}
