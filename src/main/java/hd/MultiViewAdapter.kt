/*
 * Binds two kinds of rows in one RecyclerView ListAdapter: settings rows (mode 0) built from
 * ContentItem entries, and post rows (any other mode) built from Post objects. The constructor
 * fixes mode together with the diff callback. onCreateViewHolder and onBindViewHolder both branch
 * on that same value, so the holder type made in one always matches the cast in the other. Holders
 * keep a reference back to this adapter, and the click listeners set during binding receive that
 * adapter plus the bound item. Submitted lists must hold only the item type for the adapter's
 * mode, or the casts in onBindViewHolder throw ClassCastException.
 */
package hd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.Post

import magazine.ClickDispatcher
import magazine.MultiTypeDiffCallback
import com.lansano.otpublishers.headless.databinding.ItemEdsLatestNewsItemV2Binding
import engagement.EngagementBarBinding
import app.util2.AppUtils
import androidx.viewbinding.ViewBindings as ViewLookup
import app.article.ClickHandler
import androidx.core.content.ContextCompat
import app.dispatch2.HtmlUtils
import app.dispatch3.MultiCallbackHandler
import app.ui.binding.VideoPlayerBinding
import app.home2.ConsentViewHolder
import app.home2.DiffCallback
import app.home2.PostClickListener4

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter shared by the video settings sheet ([mode] 0), the Epoch TV shorts grid ([mode] 1)
 * and the latest news list ([mode] 2).
 *
 * @see PostClickListener4
 * @see ConsentViewHolder
 */
class MultiViewAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Set once by the constructor and read on every create and bind; 0 selects the settings layout
     * and binding, and any other value selects the post layout.
     */
    val mode: Int
    /**
     * Holds the owner that built the adapter: a MultiCallbackHandler, an DortaDexAdapter or a
     * VideoSettingsSheet, matching mode 2, 1 or 0.
     */
    val listener: Any

    /**
     * Post-list constructor: the diff callback compares Post items, and mode 2 routes both
     * creation and binding to the post branch.
     */
    constructor(listener: MultiCallbackHandler) : super(DiffCallback.postCallback) {
        mode = 2
        this.listener = listener
    }

    /**
     * Settings-sheet constructor: mode 0 sends every row through the settings layout and
     * SettingViewHolder.
     */
    constructor(settingsSheet: VideoSettingsSheet) : super(MultiTypeDiffCallback(6)) {
        mode = 0
        listener = settingsSheet
    }

    /**
     * Picks the branch by mode rather than by holder class, then casts the holder and item to that
     * branch's types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                // Relies on onCreateViewHolder having made a SettingViewHolder for mode 0; the
                // item must be a ContentItem.
                val settingsHolder = holder as SettingViewHolder
                val entry = getItem(position) as ContentItem

                // The row binding holds, in order, the divider, the icon, the label and the value.
                val binding = settingsHolder.binding
                // The adapter kept in the holder is handed to each ClickDispatcher, so clicks
                // reach this adapter together with the tapped entry.
                val adapter = settingsHolder.adapter
                // A SettingsEntry is a summary row: icon from the entry, title as the label and
                // the current value in the value slot. Every other ContentItem is a choice row
                // with a check mark.
                if (entry is SettingsEntry) {
                    // Here commentButton is used as the icon and readingTimeLabel as the value
                    // text; audioButton below serves as the label.
                    val settingIcon = binding.commentButton as AppCompatImageView
                    val settingValue = binding.readingTimeLabel as TextView
                    settingIcon.setImageResource(entry.icon)
                    settingIcon.visibility = View.VISIBLE
                    (binding.audioButton as TextView).text = entry.title
                    // The value view is shown only when the entry has a value; a null value leaves
                    // the view's visibility and text as they were.
                    entry.value?.let {
                        settingValue.text = it
                        settingValue.visibility = View.VISIBLE
                    }
                    // Each row kind uses its own ClickDispatcher code: 18 for summary rows, and
                    // 19, 20 and 21 for caption, quality and speed choices.
                    settingsHolder.itemView.setOnClickListener(
                        ClickDispatcher(18, adapter, entry)
                    )
                } else {
                    // Choice rows reuse the same layout: the check icon marks the chosen option
                    // and the value slot is hidden.
                    val settingIcon = binding.commentButton as AppCompatImageView
                    val settingLabel = binding.audioButton as TextView
                    settingIcon.setImageResource(R.drawable.exo_ic_check)
                    (binding.readingTimeLabel as TextView).visibility = View.GONE
                    when (entry) {
                        is SubtitleOption -> {
                            // INVISIBLE rather than GONE keeps the icon's space, so labels of
                            // chosen and unchosen options stay in line.
                            settingIcon.visibility =
                                if (!entry.selected) View.INVISIBLE else View.VISIBLE
                            // The label is written only when non-null; a caption option without a
                            // label keeps whatever text the view already had.
                            entry.label?.let { settingLabel.text = it }
                            settingsHolder.itemView.setOnClickListener(
                                ClickDispatcher(19, adapter, entry)
                            )
                        }

                        is QualityOption -> {
                            // Quality labels come from VideoSettingsSheet: the track height
                            // followed by "p", or the Auto string for the adaptive entry.
                            settingLabel.text = entry.label
                            settingIcon.visibility =
                                if (!entry.selected) View.INVISIBLE else View.VISIBLE
                            settingsHolder.itemView.setOnClickListener(
                                ClickDispatcher(20, adapter, entry)
                            )
                        }

                        is SpeedOption -> {
                            // Speed labels are the strings built by
                            // VideoSettingsSheet.formatSpeed.
                            settingLabel.text = entry.label
                            settingIcon.visibility =
                                if (!entry.selected) View.INVISIBLE else View.VISIBLE
                            settingsHolder.itemView.setOnClickListener(
                                ClickDispatcher(21, adapter, entry)
                            )
                        }
                        // Section rows are bound by the branch above.
                        is SettingsEntry -> Unit
                    }
                }
            }

            else -> {
                // Every mode other than 0 binds posts, so the holder must be a ConsentViewHolder
                // and the item a Post.
                val viewHolder = holder as ConsentViewHolder
                val item = getItem(position) as Post
                // Compared against the item count at bind time; used only to hide the divider
                // under the final row.
                val isLast = position == itemCount - 1

                val binding = viewHolder.binding
                val adapter = viewHolder.adapter
                val title = binding.i as TextView
                val thumbnail = binding.a as ImageView
                val time = binding.f as TextView
                // Title and excerpt pass through HtmlUtils.fromHtml, then toString keeps only the
                // characters and drops any styling spans.
                title.text = HtmlUtils.fromHtml(item.postTitle).toString()
                (binding.e as TextView?)?.text = HtmlUtils.fromHtml(item.excerpt).toString()
                // set time
                AppUtils.getRelativeTimeLabel(item.publishedAt).also { (formatted, isRecent) ->
                    time.text = formatted
                    // The relative-time label is gray_70 when the second value of the returned
                    // pair is true and semantic_critical_red otherwise.
                    time.setTextColor(
                        ContextCompat.getColor(
                            viewHolder.itemView.context,
                            if (isRecent) R.color.gray_70 else R.color.semantic_critical_red
                        )
                    )
                }
                (binding.b as ImageView).visibility = if (item.video?.url.isNullOrEmpty())
                    // The video marker keeps its place in the layout but is hidden when the post's
                    // video URL is null or empty.
                    View.INVISIBLE else View.VISIBLE

                // Without a medium thumbnail the image is cleared, so a recycled row does not keep
                // the previous post's picture.
                item.thumbNailMedium?.let {
                    Glide.with(viewHolder.itemView.context)
                        .load(it)
                        .centerCrop()
                        .into(thumbnail)
                } ?: thumbnail.setImageDrawable(null)

                (binding.d as TextView?)?.let { dateCategory ->
                    val publishedAt = item.publishedAt
                    // Worked case: now gives 1_000_000_000 seconds and publishedAt is
                    // 1_000_000_000_500. The difference is about -999_000_000_000, below -60000,
                    // so integer division turns it into 1_000_000_000 seconds. A seconds value up
                    // to 60000 ahead of now is kept unchanged.
                    val currentTimeMillis = System.currentTimeMillis()
                    // a value far ahead of the current time in seconds is read as milliseconds
                    val publishedSeconds =
                        if (currentTimeMillis / 1000 - publishedAt < -60000L) publishedAt / 1000 else publishedAt
                    // Multiplies back to milliseconds for Date; Locale.US keeps the month
                    // abbreviation in English whatever the device language.
                    val date = SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(publishedSeconds * 1000))
                    // An empty category name is treated like a missing one, so the text is the
                    // date alone, without a separator.
                    val name = item.primaryTerm?.name?.takeIf { it.isNotEmpty() }
                    dateCategory.text = if (name != null) "$date | $name" else date
                }

                (binding.h as VideoPlayerBinding?)?.let { engagementBar ->
                    val castsIcon = engagementBar.content as ImageView
                    val shareView = engagementBar.root as TextView
                    val commentView = engagementBar.overlay as TextView
                    val postCountBookmarks = item.postCountBookmarks

                    // A missing count object or count falls back to 0, widened to Long for
                    // AppUtils.formatCount.
                    val commentCount = (postCountBookmarks?.commentCount ?: 0).toLong()
                    commentView.text = AppUtils.formatCount(commentCount)

                    val shareCount = (postCountBookmarks?.shareCount ?: 0).toLong()
                    shareView.text = AppUtils.formatCount(shareCount)

                    // The casts icon is removed with GONE when the post has no audio URL, so it
                    // takes no space in the bar.
                    castsIcon.visibility =
                        if (item.audio?.url.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // Comment taps go to ClickHandler along with the count object; share, casts
                    // and whole-row taps use PostClickListener4 with codes 0, 1 and 2.
                    commentView.setOnClickListener(
                        ClickHandler(adapter, item, postCountBookmarks, 9)
                    )
                    shareView.setOnClickListener(
                        PostClickListener4(adapter, item, 0)
                    )
                    castsIcon.setOnClickListener(
                        PostClickListener4(adapter, item, 1)
                    )
                }

                (binding.g as EETDivider).visibility = if (isLast) View.INVISIBLE else View.VISIBLE
                // Set on every bind so the row's listener carries the post now shown, not one
                // bound before the view was recycled.
                viewHolder.itemView.setOnClickListener(
                    PostClickListener4(adapter, item, 2)
                )
            }
        }
    }


    /**
     * Inflates the item layout that belongs to this adapter's [mode] and wraps it in the
     * matching view holder.
     *
     * @param parent    The parent ViewGroup where the new view is being added.
     * @param viewType  The type of view to be created.
     * @return The created ViewHolder.
     * @see SettingViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not consulted; every holder this adapter creates follows mode.
        return when (mode) {
            0 -> {
                // attachToRoot is false because RecyclerView adds the row itself. Each required
                // child is looked up directly, and a missing one throws NullPointerException
                // naming its resource ID.
                val binding = LayoutInflater.from(parent.context).inflate(R.layout.settings_list_item, parent, false).let { view ->
                    val divider: View = ViewLookup.findChildViewById(view, R.id.divider)
                        ?: throw NullPointerException(
                            "Missing required view with ID: ${
                                view.resources.getResourceName(R.id.divider)
                            }"
                        )
                    val settingIcon: AppCompatImageView =
                        ViewLookup.findChildViewById(view, R.id.settingIcon) as AppCompatImageView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.settingIcon
                                    )
                                }"
                            )
                    val settingLabel: TextView =
                        ViewLookup.findChildViewById(view, R.id.settingLabel) as TextView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.settingLabel
                                    )
                                }"
                            )
                    val settingValue: TextView =
                        ViewLookup.findChildViewById(view, R.id.settingValue) as TextView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.settingValue
                                    )
                                }"
                            )

                    // The root must be a ConstraintLayout or the cast throws; the four children go
                    // in as divider, icon, label and value.
                    EngagementBarBinding(
                        (view as ConstraintLayout),
                        divider,
                        settingIcon,
                        settingLabel,
                        settingValue
                    )
                }
                // The holder keeps this adapter so that listeners set at bind time can reach it.
                SettingViewHolder(this, binding)
            }

            else -> {
                // Required children throw NullPointerException when missing, while
                // tv_date_category and tv_subtitle may be absent and are stored as null.
                val binding = LayoutInflater.from(parent.context).inflate(R.layout.item_eds_latest_news_item_v2, parent, false)
                    .let { view ->
                        ViewLookup.findChildViewById(view, R.id.barrier_bottom) as Barrier?
                            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.barrier_bottom)}")
                        val divider: EETDivider = ViewLookup.findChildViewById(view, R.id.divider) as EETDivider? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.divider)}")
                        // The engagement bar itself is optional, but when it exists, its casts
                        // icon, comment view and share view are all required.
                        val detail3: VideoPlayerBinding? = ViewLookup.findChildViewById<View>(view, R.id.engagement_bar)?.let {
                            val content: ImageView = ViewLookup.findChildViewById(it, R.id.iv_epoch_casts) as ImageView?
                                ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.iv_epoch_casts)}")
                            val overlay: TextView = ViewLookup.findChildViewById(it, R.id.tv_comment) as TextView?
                                ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.tv_comment)}")
                            val root: TextView = ViewLookup.findChildViewById(it, R.id.tv_share) as TextView?
                                ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.tv_share)}")
                            it as LinearLayout
                            VideoPlayerBinding(content, overlay, root)
                        }
                        val rowViewThird: ImageView = ViewLookup.findChildViewById(view, R.id.iv_thumbnail) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_thumbnail)}")
                        val btnRight: ImageView = ViewLookup.findChildViewById(view, R.id.iv_video) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_video)}")
                        val rootView: TextView? = ViewLookup.findChildViewById(view, R.id.tv_date_category) as TextView?
                        val blockTitle: TextView? = ViewLookup.findChildViewById(view, R.id.tv_subtitle) as TextView?
                        val detail1: TextView = ViewLookup.findChildViewById(view, R.id.tv_time) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_time)}")
                        val topImage: TextView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_title)}")
                        ViewLookup.findChildViewById(view, R.id.tv_top_news) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_top_news)}")
                        ItemEdsLatestNewsItemV2Binding(
                            view as ConstraintLayout,
                            divider,
                            detail3,
                            rowViewThird,
                            btnRight,
                            rootView,
                            blockTitle,
                            detail1,
                            topImage
                        )
                    }
                // Post rows use ConsentViewHolder, whose adapter reference is what the click
                // listeners receive in onBindViewHolder.
                ConsentViewHolder(this, binding)
            }
        }
    }

}

/** A row of the video settings sheet; [adapter] handles its clicks. */
class SettingViewHolder(val adapter: MultiViewAdapter, val binding: EngagementBarBinding) :
    RecyclerView.ViewHolder(binding.root)
