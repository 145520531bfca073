package app.article

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.feed.LongValueListener
import app.feed.PlayablePost
import app.feed.PostEventListener
import app.home.VideoContainer
import app.model.Receipt
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

/**
 * The rows of an article screen: the header, the body blocks that PostItemBuilder makes (text,
 * headings, lists, quotes, figures) and the recommended posts below. Each row is a PlayablePost
 * whose view type picks its holder. The callbacks are the screen's own: [listener] hears of the
 * rows' events, [headerListener] of touched links, [itemListener] of tapped posts, [tracker] of tapped
 * links, [linkHandler] of a tapped author (by id).
 */
class ArticleAdapter(
    @JvmField val activity: FragmentActivity,
    @JvmField val listener: PostEventListener?,
    @JvmField val headerListener: ArticleActionCallbacks?,
    @JvmField val itemListener: ArticleItemListener?,
    @JvmField val tracker: LinkClickCallback?,
    @JvmField val detailOnly: Boolean,
    @JvmField val adsHelper: VideoContainer?,
    @JvmField val linkHandler: LongValueListener?,
    @JvmField val contentHandler: PlaybackSettingsViewModel?,
    @JvmField val glide: RequestManager,
) : ListAdapter<Any, RecyclerView.ViewHolder>(ItemDiff), AdapterHost {

    /** Index into AppPreferences' text size tables, read by the holders when they are made. */
    @JvmField var fontSizeIndex: Int = 1
    /** Width the scaled body images are drawn at (BitmapScaleTarget); 0 until a list is laid out. */
    @JvmField var contentWidth: Int = 0
    /** Position of the row whose video plays full screen, or -1. */
    @JvmField var fullScreenPosition: Int = -1
    @JvmField var attachedPosition: Int = -1
    @JvmField var selectedIndex: Int = -1
    /** Set once the article's first rows are shown; the screen then redraws the list. */
    @JvmField var ready: Boolean = false
    @JvmField var isReels: Boolean = false
    @JvmField var displayMode: Int = 0
    /** A view type that every row takes, or -1 to use each row's own. */
    @JvmField var viewType: Int = -1
    /** Width of the placeholder rows; -2 is wrap content. */
    @JvmField var stubWidth: Int = -1
    @JvmField var paragraphMode: Int = -1
    /** Plain rows that some screens show instead of submitted items (a settings or legal page). */
    @JvmField var textList: List<*>? = null
    /**
     * Hears of each new view of the video row (type 74, the video screen's first row): the screen
     * builds its video controller on it, or moves the controller to it.
     */
    @JvmField var videoPlayerCallback: java.util.function.Consumer<View>? = null
    @JvmField var shareImageCallback: app.videodetail.ShareImageCallback? = null

    /** The row whose video the player moves to. */
    override fun currentPosition(): Int = attachedPosition

    override fun setCurrentPosition(position: Int) {
        attachedPosition = position
    }

    /** The row that holds the player now, and is left when the player moves. */
    override fun previousPosition(): Int = fullScreenPosition

    override fun getItemCount(): Int = textList?.size ?: super.getItemCount()

    private fun itemAt(position: Int): Any? = textList?.getOrNull(position) ?: getItem(position)

    override fun getItemViewType(position: Int): Int {
        if (viewType != -1) return viewType
        return (itemAt(position) as? PlayablePost)?.getViewType() ?: TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> ArticleCardViewHolder(this, inflater.inflate(R.layout.item_article_header, parent, false))
            TYPE_VIDEO_HEADER -> HeaderViewHolder(this, inflater.inflate(R.layout.item_article_header, parent, false))
            TYPE_VIDEO_PLAYER -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_article_video_player, parent, false)) {}
                .also { videoPlayerCallback?.accept(it.itemView) }
            TYPE_FIGURE, TYPE_PARAGRAPH_IMAGE -> FigureViewHolder(this, inflater.inflate(R.layout.item_article_figure, parent, false))
            in TYPE_RELATED_FIRST..TYPE_RELATED_LAST ->
                RecommendedArticleHolder(this, inflater.inflate(R.layout.item_article_recommended, parent, false), viewType == TYPE_RELATED_FIRST)
            else -> ArticleViewHolder(this, inflater.inflate(R.layout.item_article_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemAt(position)
        val post = item as? PlayablePost
        when (holder) {
            is ArticleDetailViewHolder -> if (post != null) holder.bind(post)
            is FigureViewHolder -> {
                val image = post?.getHtmlElement()?.selectFirst("img")
                val src = image?.absUrl("src")?.ifEmpty { image.attr("src") } ?: post?.getFeaturedImage()
                glide.load(src).into(holder.image)
                holder.caption.text = image?.attr("alt") ?: post?.getFeaturedImageCaption()
            }
            is RecommendedArticleHolder -> if (post != null) {
                holder.articleTitle.text = HtmlUtils.fromHtml(post.getTitle())
                holder.authorName?.text = post.getAuthor()
                glide.load(post.getThumbnailImage()).into(holder.thumbnail)
                // A tapped related post opens that article (the screen's onRecommendedClicked).
                holder.itemView.setOnClickListener { (post as? com.lorlevex.news.features.articledetails.RecommendedPost)?.let { listener?.onRecommendedClicked(it) } }
            }
            is ArticleViewHolder -> bindText(holder, item, post)
        }
    }

    private fun bindText(holder: ArticleViewHolder, item: Any?, post: PlayablePost?) {
        // The swipe hint row (SwipeSignifierModel) has no element of its own.
        val element = if (post is com.lorlevex.news.features.articledetails.SwipeSignifierModel) null else post?.getHtmlElement()
        val textView = holder.articleText
        textView.text = when {
            element != null -> HtmlUtils.fromHtml(element.outerHtml())
            post != null -> HtmlUtils.fromHtml(post.getDesc() ?: post.getTitle())
            else -> item?.toString() ?: ""
        }
        val link = element?.selectFirst("a[href]")
        textView.setOnTouchListener(null)
        if (link != null && post != null) {
            textView.setOnTouchListener(TapTouchListener(this, post, link.absUrl("href").ifEmpty { link.attr("href") }))
        }
        if (stubWidth != -1) textView.layoutParams = textView.layoutParams?.apply { width = stubWidth }
    }

    /** Drops the rows and the screen's references held by the holders' loads. */
    fun release() {
        textList = null
        submitList(null)
    }

    companion object {
        /** Body rows as PostItemBuilder types them: a paragraph, an image, a paragraph holding an image. */
        const val TYPE_TEXT = 37
        const val TYPE_FIGURE = 44
        const val TYPE_PARAGRAPH_IMAGE = 52
        /** The post itself: 72 with its featured image on top, 73 when the header plays its video. */
        const val TYPE_HEADER = 72
        const val TYPE_VIDEO_HEADER = 73
        /** The video screen's player row, ahead of its posts (TvDetailFragment.wrapPosts). */
        const val TYPE_VIDEO_PLAYER = 74
        /** Recommended posts below the article. */
        const val TYPE_RELATED_FIRST = 99
        const val TYPE_RELATED_LAST = 104

        private val ItemDiff = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                oldItem === newItem || (oldItem is PlayablePost && newItem is PlayablePost &&
                    oldItem.getId() == newItem.getId() && oldItem.getViewType() == newItem.getViewType())

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }

        /** One row per author: the avatar and the name; a tap opens the author (by id). */
        @JvmStatic
        fun addAuthorViews(adapter: ArticleAdapter, context: Context, container: LinearLayout, authors: List<Receipt>, handler: LongValueListener?) {
            val inflater = LayoutInflater.from(context)
            for (author in authors) {
                val row = inflater.inflate(R.layout.item_article_author, container, false)
                row.findViewById<TextView>(R.id.author_name).text = author.buildLabel()
                val avatar = row.findViewById<ImageView>(R.id.author_avatar)
                if (author.zip.isNullOrEmpty()) avatar.visibility = View.GONE else adapter.glide.load(author.zip).into(avatar)
                row.setOnClickListener { handler?.onValueChanged(author.updatedAt) }
                container.addView(row)
            }
        }

        /** The authors' names separated by commas, each a link to its author. */
        @JvmStatic
        fun buildAuthorsText(adapter: ArticleAdapter, authors: List<Receipt>): Spanned {
            val text = SpannableStringBuilder()
            authors.forEachIndexed { index, author ->
                if (index > 0) text.append(", ")
                val start = text.length
                text.append(author.buildLabel())
                text.setSpan(LinkSpan(adapter, authors, index), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return text
        }

        @JvmStatic
        fun bindTextView(adapter: ArticleAdapter, view: TextView, text: CharSequence) {
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.visibility = View.VISIBLE
        }
    }
}
