/*
 * Shows search results in one of two modes, fixed when the adapter is built. Mode 0 lists
 * RawAuthor items as author rows. Mode 1 lists SearchedItem posts as phone rows, tablet rows or a
 * loading row. The public constructors pair each mode with its listener type and its shared diff
 * callback. The listener is stored as Any? and cast back to SearchAuthorFragment or
 * PostEventListener where a row is clicked or bound. The list content must match the mode, because
 * binding casts each item to the mode's type.
 */
package app.search

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.feed.PostEventListener
import app.article.ItemType
import app.util4.AppUtils.Companion.toSimplePost
import app.ui.binding.LoadingItemBinding
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawAuthor
import magazine.MultiTypeDiffCallback
import onboard.TitleViewHolder
import format.DateFormatter
import java.util.Locale

/**
 * Lists search results: authors when [mode] is 0, posts otherwise.
 */
class SearchResultsAdapter private constructor(
    val mode: Int,
    val context: Context,
    var listener: Any?,
    val glide: RequestManager, var tabletMode: Boolean,
    diffCallBack: MultiTypeDiffCallback
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallBack) {

    /**
     * Builds author mode. Because both public constructors take a nullable listener, a bare null
     * argument is ambiguous, and callers need a typed null.
     */
    constructor(
        context: Context,
        listener: SearchAuthorFragment?,
        glide: RequestManager,
        tabletMode: Boolean
    ) : this(0x00, context, listener, glide, tabletMode, authorDiffCallback)


    /**
     * Builds post mode, with the PostEventListener used for clicks and for itemBinder callbacks.
     */
    constructor(
        context: Context,
        listener: PostEventListener?,
        glide: RequestManager,
        tabletMode: Boolean
    ) : this(0x01, context, listener, glide, tabletMode, postDiffCallback)


    /**
     * In mode 0 the viewType is ignored and every row is an author row. In mode 1, any type other
     * than the two news types, which means LOADING, gets the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0x00 -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_search_author, parent, false)
                AuthorViewHolder(this, v)
            }

            else -> {
                val layoutInflater = LayoutInflater.from(context)
                when (viewType) {
                    NEWS_ITEM -> NewsItemViewHolder(
                        this,
                        layoutInflater.inflate(R.layout.item_news_default, parent, false)
                    )
                    TABLET_NEWS_ITEM -> CompactNewsViewHolder(
                        this,
                        layoutInflater.inflate(R.layout.item_tablet_news, parent, false)
                    )
                    else -> TitleViewHolder(LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0x00 -> {
                // Throws if a mode 0 list holds anything other than RawAuthor.
                val author = getItem(position) as RawAuthor
                val ho = holder as AuthorViewHolder
                ho.adapter.glide.load(author.avatarUrl)
                    .error(R.drawable.ic_avatar_user_default)
                    .into(ho.avatar)
                // Tablet mode shows the name upper-cased with the device's default locale. For
                // example, "Ann Lee" is shown as "ANN LEE".
                ho.name.text = if (ho.adapter.tabletMode) author.name.uppercase(Locale.getDefault()) else author.name

                // The safe call means a null listener makes the click do nothing.
                ho.itemView.setOnClickListener {
                    (ho.adapter.listener as SearchAuthorFragment?)?.onAuthorSelected(author)
                }
            }

            else -> {
                val elem = getItem(position) as SearchedItem
                // A LOADING row has no branch below, so nothing is bound to it.
                val type = getItemViewType(position)
                when (type) {

                    NEWS_ITEM -> {
                        val postHolder = holder as NewsItemViewHolder
                        val post = elem.post
                        val source = post.topCategoryName
                        val count = elem.postCount

                        // Featured posts are reported as ItemType.fourth and all others as
                        // ItemType.first. The tablet branch uses the same rule.
                        postHolder.itemView.setOnClickListener {
                            (postHolder.adapter.listener as PostEventListener?)?.onItemAction(post.id, post.url, if (post.isFeatured) ItemType.fourth else ItemType.first)
                        }

                        val titleView = postHolder.titleText

                        val categoryText = postHolder.categoryText
                        // An empty top-category name falls back to a fixed string resource.
                        // Otherwise the name is decoded as HTML, so entities such as &amp; show as
                        // &.
                        categoryText.text = if (source.isEmpty()) {
                            postHolder.itemView.resources.getText(R.string.epoch_times)
                        } else {
                            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
                        }

                        val authorView = postHolder.authorText
                        val publishDate = postHolder.timeText
                        postHolder.descText.visibility = View.GONE
                        val logo = postHolder.categoryIcon
                        val imageView = postHolder.newsImage
                        val such = postHolder.tagLabel
                        titleView.text = Html.fromHtml(post.title, Html.FROM_HTML_MODE_LEGACY)
                        val glide = postHolder.adapter.glide
                        // A post read at least once, with myRead > 0, gets the read title color. A
                        // post with myRead of 0 gets the normal color.
                        titleView.setTextColor(
                            titleView.context.resources.getColor(
                                if (count.myRead > 0) R.color.title_read else R.color.normal_text,
                                null
                            )
                        )
                        glide.load(post.thumbnail).into(imageView)
                        glide.load("").placeholder(R.drawable.eet_logo).into(logo)
                        val authors = post.authorsNames
                        // authorText shows the first author name, or is cleared when none exists.
                        if (authors.isNotEmpty()) {
                            authorView.text = authors.first()
                        } else {
                            authorView.text = ""
                        }
                        publishDate.text = DateFormatter.formatDate(postHolder.adapter.context, post.publishDate)
                        // TextUtils.isEmpty is true for both null and empty, so the play badge
                        // shows only when a video URL has text.
                        postHolder.smallIconPlay.visibility = if (TextUtils.isEmpty(post.videoUrl)) View.GONE else View.VISIBLE
                        such.visibility = View.GONE
                        // Binds the shared item controls with a simplified copy of the post and
                        // its counts, using the listener cast back to PostEventListener.
                        postHolder.itemBinder.bind(
                            post.toSimplePost(), count,
                            postHolder.adapter.listener as PostEventListener?
                        )
                        val buttonBookmark = postHolder.bookmarkIcon
                        buttonBookmark.setImageResource(
                            if (count.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark
                        )
                        buttonBookmark.visibility = View.GONE
                    }

                    TABLET_NEWS_ITEM -> {
                        val postHolder = holder as CompactNewsViewHolder
                        val post = elem.post

                        postHolder.adapter.glide.load(post.thumbnail).into(postHolder.newsImage)
                        // The tablet title is HTML-decoded like the
                        // phone row.
                        postHolder.titleText.text = Html.fromHtml(post.title, Html.FROM_HTML_MODE_LEGACY)
                        postHolder.timeText.text =
                            DateFormatter.formatDate(postHolder.itemView.context, post.publishDate)
                        val titleView = postHolder.titleText
                        postHolder.itemBinder.bind(
                            post.toSimplePost(), elem.postCount,
                            postHolder.adapter.listener as PostEventListener?
                        )

                        // Chooses the title color from the read count through the shared helper,
                        // where the phone row picks the color inline.
                        app.util2.AppUtils.setTitleColor(titleView, elem.postCount.myRead)
                        postHolder.itemView.setOnClickListener {
                            (postHolder.adapter.listener as PostEventListener?)?.onItemAction(post.id, post.url, if (post.isFeatured) ItemType.fourth else ItemType.first)
                        }
                        postHolder.smallIconPlay.visibility =
                            if (TextUtils.isEmpty(post.videoUrl)) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Called again for each bind and layout, so a change to tabletMode affects only rows whose
     * type is requested after the change.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            0x01 -> {
                val item = getItem(position) as SearchedItem
                // A post id of -1 marks the loading row, whatever tabletMode is.
                if (item.post.id == -1L) LOADING
                else if (tabletMode) TABLET_NEWS_ITEM
                else NEWS_ITEM
            }
            else -> super.getItemViewType(position)
        }
    }

    companion object {

        /**
         * Row types for post mode. Each value must differ from the others so onCreateViewHolder
         * and onBindViewHolder can tell the rows apart.
         */
        private const val LOADING = 0x5f
        private const val TABLET_NEWS_ITEM = 0x59
        private const val NEWS_ITEM = 0x41

        /**
         * Companion values are single instances, so every adapter in the same mode shares one diff
         * callback.
         */
        val authorDiffCallback = MultiTypeDiffCallback(9)

        val postDiffCallback = MultiTypeDiffCallback(10)
    }
}
