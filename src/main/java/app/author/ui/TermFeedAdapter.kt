/*
 * Renders a term's feed in a RecyclerView. Each ViewItem's viewType picks both the layout inflated
 * in onCreateViewHolder and the binding branch in onBindViewHolder, so the two when blocks must
 * stay in step. Diffing goes to a shared callback, so content changes arrive as whole lists
 * through ListAdapter's submitList. Header and post holders receive the adapter and read glide,
 * context and postClickListener back from it. BookmarkClickListener and TermPostActionListener get
 * the adapter plus a numeric code. Ad rows only forward the item's ad unit and custom targets.
 */
package app.author.ui

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.feed.PostEventListener
import notifications.NotificationClickHandler
import app.podcast.TermPostActions
import app.ui.binding.LoadingItemBinding
import format.DateFormatter
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import magazine.MultiTypeDiffCallback
import onboard.TitleViewHolder
import ads.AdViewHolder
import ads.NativeAdViewHolder

// View types: 0 author header, 1 news post, 2 podcast post, 3 native ad, 4 banner ad, anything else loading.
class TermFeedAdapter(
    val context: Context,
    val postClickListener: PostEventListener,
    @JvmField val actionClickListener: TermPostActions,
    val glide: RequestManager,
)
    : ListAdapter<ViewItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Living in the companion object, this one callback is shared by every adapter; the
         * unchecked cast lets a MultiTypeDiffCallback serve as the ViewItem item callback that
         * ListAdapter requires.
         */
        val diffCallback = MultiTypeDiffCallback(12) as androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewItem>
    }

    /**
     * The type comes from the item itself, so the codes noted above the class are whatever
     * ViewItem.viewType holds, and the same value drives both holder creation and binding.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewItem = getItem(position)
        // Each branch casts the holder to the class onCreateViewHolder built for the same code;
        // the casts hold only because both methods receive the type from getItemViewType.
        when (getItemViewType(position)) {
            0 -> {
                val authorHolder = holder as AuthorViewHolder
                // An item without content falls back to a default TermFeedItem, so the header
                // binds from a default TermPost instead of stopping on null.
                val item = viewItem.item ?: TermFeedItem()
                val descriptionText = authorHolder.authorBio
                val titleText = authorHolder.authorTitle
                val post = item.post
                authorHolder.adapter.glide.load(post.thumbnail).into(authorHolder.authorImage)
                authorHolder.authorName.text = post.topCatName
                // An empty title hides the view completely instead of leaving a blank line.
                if (post.title.isEmpty()) {
                    titleText.visibility = View.GONE
                } else {
                    titleText.visibility = View.VISIBLE
                    titleText.text = Html.fromHtml(post.title, 0)
                }
                val spanned = HtmlUtils.fromHtml(post.description)
                descriptionText.text = SpannableStringBuilder(spanned)
                // Without LinkMovementMethod the link spans from HtmlUtils would display but not
                // respond to taps.
                descriptionText.movementMethod = LinkMovementMethod.getInstance()
            }
            1 -> {
                val newsHolder = holder as NewsItemViewHolder
                val item = viewItem.item ?: TermFeedItem()
                val categoryImage = newsHolder.newsCategoryIcon
                val titleText = newsHolder.newsTitle
                val videoDurationText = newsHolder.duration
                val bookmarkButton = newsHolder.bookmarkIcon
                val post = item.post
                val postCount = item.postCount
                val adapter = newsHolder.adapter
                // Listeners are set again on every bind, so a recycled row always acts on the post
                // it currently shows.
                newsHolder.itemView.setOnClickListener(NotificationClickHandler(7, adapter, post))
                // The category view may be missing from the layout, hence the safe call; an empty
                // category name falls back to a fixed string resource.
                newsHolder.newsCategory?.text =
                    if (post.topCatName.isEmpty()) newsHolder.itemView.resources.getText(R.string.epoch_times)
                    else Html.fromHtml(post.topCatName, 0)
                titleText.text = Html.fromHtml(post.title, 0)
                // A read count above zero selects title_read, otherwise normal_text; for example
                // readCount 3 gives title_read and 0 gives normal_text.
                titleText.setTextColor(
                    titleText.context.resources
                        .getColor(if (postCount.readCount > 0) R.color.title_read else R.color.normal_text, null)
                )
                val glide = adapter.glide
                glide.load(post.thumbnail).into(newsHolder.newsImage)
                // The category icon may be absent from the layout, and the load is skipped when
                // the post has no category image URL.
                if (categoryImage != null && post.topCatImage.isNotEmpty()) {
                    glide.load(post.topCatImage).into(categoryImage)
                }
                newsHolder.newsAuthor.text = post.authorsName()
                newsHolder.newsTime.text = DateFormatter.formatDate(adapter.context, post.publishDate)
                // TextUtils.isEmpty treats null and an empty string alike, so either hides the
                // play icon.
                newsHolder.iconPlay.visibility =
                    if (TextUtils.isEmpty(post.featuredVideoUrl)) View.GONE else View.VISIBLE
                newsHolder.clickHandler.bind(post.convertToSimplePost(), postCount, adapter.postClickListener)
                // The icon always reflects isBookmarked, but the button is shown and wired only
                // when enableComment is true; otherwise it is hidden.
                bookmarkButton.setImageResource(
                    if (postCount.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark
                )
                if (post.enableComment) {
                    bookmarkButton.visibility = View.VISIBLE
                    bookmarkButton.setOnClickListener(BookmarkClickListener(adapter, post, item, 1))
                } else {
                    bookmarkButton.visibility = View.GONE
                }
                // The video duration is shown as received, with no formatting, and only when
                // non-empty.
                if (TextUtils.isEmpty(post.featuredVideoDuration)) {
                    videoDurationText.visibility = View.GONE
                } else {
                    videoDurationText.visibility = View.VISIBLE
                    videoDurationText.text = post.featuredVideoDuration
                }
            }
            2 -> {
                val articleHolder = holder as ArticleViewHolder
                val item = viewItem.item ?: TermFeedItem()
                val bookmarkButton = articleHolder.bookmarkButton
                val durationText = articleHolder.audioDuration
                val titleText = articleHolder.title
                val post = item.post
                val postCount = item.postCount
                val adapter = articleHolder.adapter
                // Podcast rows use the square thumbnail and, unlike news rows, format the audio
                // duration through AppUtils.
                adapter.glide.load(post.squareThumbnailImage).into(articleHolder.thumbnail)
                articleHolder.description.text = Html.fromHtml(post.description, 0)
                articleHolder.publishDate.text =
                    DateFormatter.formatDate(articleHolder.itemView.context, post.publishDate)
                if (!TextUtils.isEmpty(post.featuredAudioDuration)) {
                    durationText.text = AppUtils.formatAudioDuration(post.featuredAudioDuration)
                    durationText.visibility = View.VISIBLE
                } else {
                    durationText.visibility = View.GONE
                }
                // As in the header, an empty title hides the view, and the read-state color is set
                // only when a title is shown.
                if (post.title.isEmpty()) {
                    titleText.visibility = View.GONE
                } else {
                    titleText.visibility = View.VISIBLE
                    titleText.text = Html.fromHtml(post.title, 0)
                    titleText.setTextColor(
                        titleText.context.resources
                            .getColor(if (postCount.readCount > 0) R.color.title_read else R.color.normal_text, null)
                    )
                }
                if (postCount.isBookmarked) {
                    bookmarkButton.setImageResource(R.drawable.ic_podcast_bookmarked)
                } else {
                    bookmarkButton.setImageResource(R.drawable.ic_podcast_bookmark)
                }
                // Unlike news rows, this bookmark button is wired regardless of enableComment,
                // with code 0 where news rows pass 1.
                bookmarkButton.setOnClickListener(BookmarkClickListener(adapter, post, item, 0))
                // The download button is hidden on every bind in this adapter.
                articleHolder.downloadButton.visibility = View.GONE
                // Play, share and whole-row taps all go to TermPostActionListener and differ only
                // by the codes 1, 0 and 2.
                articleHolder.playButton.setOnClickListener(TermPostActionListener(adapter, post, 1))
                articleHolder.shareButton.setOnClickListener(TermPostActionListener(adapter, post, 0))
                articleHolder.itemView.setOnClickListener(TermPostActionListener(adapter, post, 2))
            }
            3 -> {
                val nativeAdViewHolder = holder as NativeAdViewHolder
                // The ad unit is read through a safe call, so an item without adId passes null to
                // the holder along with its custom targets.
                nativeAdViewHolder.loadNativeAd(viewItem.adId?.adsUnit, viewItem.adCustomTargets)
            }
            // Banner rows follow the same pattern through AdViewHolder.loadAd.
            4 -> {
                val adViewHolder = holder as AdViewHolder
                adViewHolder.loadAd(viewItem.adId?.adsUnit, viewItem.adCustomTargets)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Layouts are inflated with attachToRoot false because RecyclerView attaches holder views
        // itself.
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_author_details, parent, false)
                AuthorViewHolder(this, view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_author_post, parent, false)
                NewsItemViewHolder(this, view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_podcast_post, parent, false)
                ArticleViewHolder(this, view)
            }
            // Ad holders are built from the view alone and, unlike the post holders, get no
            // adapter reference.
            3 -> NativeAdViewHolder(inflater.inflate(R.layout.native_ad_layout, parent, false))
            4 -> AdViewHolder(inflater.inflate(R.layout.banner_ad_layout, parent, false))
            else -> {
                // Any unlisted type gets the loading binding inside a TitleViewHolder, inflated
                // from the parent's context, and onBindViewHolder leaves it untouched.
                val view = LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                TitleViewHolder(view)
            }
        }
    }
}
