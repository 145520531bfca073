/*
 * Feeds a RecyclerView with category list items in several layouts, each chosen by the item's own
 * type number. onCreateViewHolder inflates the layout for a type and hands this adapter to the
 * post holders. onBindViewHolder then casts the holder back by the same type and fills titles,
 * images, dates, authors, bookmark icons and click listeners from the item's post and its
 * PostCountBookmarks. Every image load goes through the shared Glide RequestManager. headerCount,
 * listOffset and the playback settings' focus flag reach two layouts through their holders' own
 * bind calls.
 */
package app.category

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.features.search.PostCountBookmarks
import app.home.VideoContainer
import app.feed.PostEventListener
import format.DateFormatter
import app.player2.PlaybackSettingsViewModel
import app.player2.AdapterHost
import app.ui.binding.LoadingItemBinding
import app.dispatch2.HtmlUtils
import actions.ItemActionListener
import ads.AdViewHolder
import ads.NativeAdViewHolder
import onboard.TitleViewHolder
import magazine.MultiTypeDiffCallback

/**
 * Items come only through ListAdapter's list submissions and are read back with getItem, so there
 * is no list field here; new lists are diffed with DIFF_CALLBACK before the changed rows are
 * rebound.
 */
class PostAdapter(
    val context: Context,
    val postClickListener: PostEventListener,
    val glide: RequestManager,
    val videoContainer: VideoContainer,
    val videoListConfig: PlaybackSettingsViewModel
) : ListAdapter<CategoryAdapter.ViewItem, RecyclerView.ViewHolder>(DIFF_CALLBACK), AdapterHost {

    /**
     * Starts at 0 and is not assigned in this class. For types 75 and 70 it is passed, together
     * with listOffset, straight into the holder's bind call, and it is also what previousPosition
     * reports to AdapterHost.
     */
    var headerCount = 0
    /**
     * Written only through setCurrentPosition and read back by currentPosition. Holders of types
     * 75 and 70 receive the value at bind time, so a change reaches a row only when that row is
     * bound again.
     */
    var listOffset = 0

    override fun setCurrentPosition(offset: Int) {
        listOffset = offset
    }

    override fun currentPosition() = listOffset

    /**
     * Reports headerCount instead of a separately tracked value, so any change to headerCount also
     * changes what this returns.
     */
    override fun previousPosition() = headerCount

    /**
     * The type stored on each ViewItem is used directly as the view type. It must be one of the
     * numbers handled in both when tables below; any other value gets the fallback TitleViewHolder
     * and no binding at all.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for the same type, so the
     * two when tables must stay in step; a mismatch fails with ClassCastException at bind time.
     * RecyclerView reuses holders, so the branches set views on both sides of their conditions
     * (text or blank, visible or gone, image loaded or cleared) to keep a previous post's content
     * from showing. Adapter state is read through holder.adapter, which is this adapter passed in
     * at creation.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item.type) {
            // Here the bookmark icon is always visible and uses ItemActionListener with the whole
            // catPost. The date comes from the post's publishDate, as in type 89, rather than from
            // bindDate.
            10 -> {
                holder as FeaturedAuthorViewHolder
                val catPost = item.item
                val bookmarkIcon = holder.bookmarkIcon
                val simplePost = catPost.post
                val titleView = holder.titleView
                // The HTML-parsed title is turned into a String with toString(), so the view
                // receives plain text. The category name in other branches instead keeps the
                // Html.fromHtml result.
                titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                val adapter = holder.adapter
                val bookmarks = catPost.postCount
                applyTitleColor(adapter, bookmarks, titleView)
                holder.timeView.text =
                    DateFormatter.formatDate(adapter.context, simplePost.publishDate)
                val authorList = simplePost.authorList
                // The avatar and author name come from the first author only, and are cleared when
                // there is no author.
                if (!authorList.isNullOrEmpty()) {
                    // If the avatar load fails, the default avatar drawable is shown instead.
                    adapter.glide.load(authorList[0].avatarUrl)
                        .error(R.drawable.ic_avatar_user_default)
                        .into(holder.avatarView)
                    holder.authorView.text = authorList[0].name
                } else {
                    adapter.glide.clear(holder.avatarView)
                    holder.authorView.text = ""
                }
                bookmarkIcon.setImageResource(if (bookmarks.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                bookmarkIcon.setOnClickListener(ItemActionListener(3, adapter, catPost))
                holder.itemView.setOnClickListener(PostClickListener(adapter, simplePost, 8))
            }
            // The holder's own bind runs first, receiving the adapter's headerCount and listOffset
            // and the playback settings' hasFocus; the last argument is true at both call sites.
            75 -> {
                holder as NewsCardViewHolder
                val descriptionView = holder.descView
                val titleView = holder.titleView
                val imageView = holder.thumbnailView
                val tagView = holder.tagView
                val bookmarkIcon = holder.bookmarkIcon
                val adapter = holder.adapter
                val adapterGlide = adapter.glide
                holder.bind(
                    item,
                    adapter.headerCount,
                    adapter.listOffset,
                    adapter.videoListConfig.hasFocus,
                    true
                )
                val catPost = item.item
                val simplePost = catPost.post
                val bookmarks = catPost.postCount

                // The tag text is written only when the tag is shown. A reused holder with an
                // empty tag keeps its old text, but the view is GONE.
                if (TextUtils.isEmpty(simplePost.tag)) {
                    tagView.visibility = View.GONE
                } else {
                    tagView.visibility = View.VISIBLE
                    tagView.text = simplePost.tag
                }

                // The launch screen drawable fills the view while the thumbnail loads. Glide
                // cancels any earlier load into the same view, so a recycled row does not end up
                // with an older image.
                adapterGlide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(imageView)

                titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                applyTitleColor(adapter, bookmarks, titleView)
                // formatAuthors keeps only the first name from the comma-separated list.
                holder.authorView.text = formatAuthors(adapter, simplePost.authorsName())
                // The date comes from the item's getDate() through bindDate, not from the post's
                // publishDate.
                bindDate(adapter, holder.timeView, item)
                // An empty top category name falls back to the R.string.epoch_times text.
                // Otherwise the name is parsed with Html.fromHtml and flags 0, so its markup is
                // rendered in the view.
                holder.categoryView.text = if (simplePost.topCatName.length == 0)
                    holder.itemView.resources.getText(R.string.epoch_times)
                else Html.fromHtml(simplePost.topCatName, 0)
                // The category icon is loaded only when an image URL is present; with none, the
                // icon view is cleared.
                if (simplePost.topCatImage.length > 0) {
                    adapterGlide.load(simplePost.topCatImage).into(holder.categoryIcon)
                } else {
                    adapterGlide.clear(holder.categoryIcon)
                }
                descriptionView.text = simplePost.description
                // TextUtils.isEmpty counts null as empty, so a null or blank description hides the
                // view.
                descriptionView.visibility =
                    if (TextUtils.isEmpty(simplePost.description)) View.GONE else View.VISIBLE

                // The view helper receives the post converted by convertToSimplePost(), not the
                // post itself, along with the counts and the adapter-wide postClickListener.
                holder.viewHelper.bind(
                    simplePost.convertToSimplePost(),
                    bookmarks,
                    adapter.postClickListener
                )
                // The bookmark image is chosen before the enableComment check, so it is updated
                // whether or not the icon ends up visible.
                bookmarkIcon.setImageResource(if (bookmarks.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                // enableComment alone decides whether the bookmark icon is shown and given a click
                // handler; a GONE icon receives no taps.
                if (simplePost.enableComment) {
                    bookmarkIcon.visibility = View.VISIBLE
                    bookmarkIcon.setOnClickListener(
                        BookmarkClickListener(adapter, simplePost, catPost, 0)
                    )
                } else {
                    bookmarkIcon.visibility = View.GONE
                }
                // The thumbnail gets its own listener instance, with a different number from the
                // row's. A tap on the image is handled there rather than by the row listener.
                imageView.setOnClickListener(PostClickListener(adapter, simplePost, 0))
                holder.itemView.setOnClickListener(PostClickListener(adapter, simplePost, 1))
            }
            // The holder receives the ad unit, or null when adId is null, plus item.info, and does
            // its own loading; no post fields are read for ad rows.
            81 -> {
                holder as NativeAdViewHolder
                holder.loadNativeAd(item.adId?.adsUnit, item.info)
            }
            // In this layout, tagView's visibility follows hasVideo(), and playIcon is the view
            // that carries the tag text.
            89 -> {
                holder as SmallVideoViewHolder
                val catPost = item.item
                val playIcon = holder.playIcon
                val simplePost = catPost.post
                val adapter = holder.adapter

                adapter.glide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(holder.imageView)

                holder.titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                val bookmarks = catPost.postCount

                applyTitleColor(adapter, bookmarks, holder.titleView)
                holder.timeView.text =
                    DateFormatter.formatDate(adapter.context, simplePost.publishDate)

                holder.viewHelper.bind(
                    simplePost.convertToSimplePost(),
                    bookmarks,
                    adapter.postClickListener
                )
                holder.tagView.visibility = if (simplePost.hasVideo()) View.VISIBLE else View.GONE

                if (TextUtils.isEmpty(simplePost.tag)) {
                    playIcon.visibility = View.GONE
                } else {
                    playIcon.visibility = View.VISIBLE
                    playIcon.text = simplePost.tag
                }

                holder.itemView.setOnClickListener(
                    PostClickListener(
                        adapter,
                        simplePost,
                        7
                    )
                )
            }
            96 -> {
                holder as AdViewHolder
                holder.loadAd(item.adId?.adsUnit, item.info)
            }
            // This layout has no holder.bind call, always hides playIcon, and gives the author
            // line its own click listener.
            65 -> {
                holder as NewsImageViewHolder
                val authorView = holder.authorView
                val descriptionView = holder.descView
                val tagView = holder.tagView
                val catPost = item.item
                val simplePost = catPost.post
                val adapter = holder.adapter
                val adapterGlide = adapter.glide

                adapterGlide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(holder.imageView)

                val titleView = holder.titleView
                titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                val bookmarks = catPost.postCount
                applyTitleColor(adapter, bookmarks, titleView)
                bindDate(adapter, holder.timeView, item)
                holder.viewHelper.bind(
                    simplePost.convertToSimplePost(),
                    bookmarks,
                    adapter.postClickListener
                )
                val bookmarkIcon = holder.bookmarkIcon
                bookmarkIcon.setImageResource(if (bookmarks.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                holder.categoryView.text = if (simplePost.topCatName.length == 0)
                    holder.itemView.resources.getText(R.string.epoch_times)
                else Html.fromHtml(simplePost.topCatName, 0)
                if (simplePost.topCatImage.length > 0) {
                    adapterGlide.load(simplePost.topCatImage).into(holder.categoryIcon)
                } else {
                    adapterGlide.clear(holder.categoryIcon)
                }
                descriptionView.text = simplePost.description
                descriptionView.visibility =
                    if (TextUtils.isEmpty(simplePost.description)) View.GONE else View.VISIBLE
                // playIcon is hidden unconditionally for this layout, so a reused holder never
                // keeps it shown.
                holder.playIcon.visibility = View.GONE
                if (TextUtils.isEmpty(simplePost.tag)) {
                    tagView.visibility = View.GONE
                } else {
                    tagView.visibility = View.VISIBLE
                    tagView.text = simplePost.tag
                }
                if (simplePost.enableComment) {
                    bookmarkIcon.visibility = View.VISIBLE
                    bookmarkIcon.setOnClickListener(
                        BookmarkClickListener(adapter, simplePost, catPost, 3)
                    )
                } else {
                    bookmarkIcon.visibility = View.GONE
                }
                val authorList = simplePost.authorList
                // The author text and its click listener are set when the author list is
                // non-empty, and cleared otherwise.
                if (!authorList.isNullOrEmpty()) {
                    authorView.text = formatAuthors(adapter, simplePost.authorsName())
                    authorView.setOnClickListener(PostClickListener(adapter, simplePost, 5))
                } else {
                    authorView.text = ""
                    // Removing the listener on a reused holder keeps a tap on an empty author line
                    // from firing the previous row's listener.
                    authorView.setOnClickListener(null)
                }
                holder.itemView.setOnClickListener(PostClickListener(adapter, simplePost, 6))
            }
            // No bookmark icon or view helper is bound for this layout; playIcon follows
            // hasVideo().
            66 -> {
                holder as NewsPlayViewHolder
                val simplePost = item.item.post
                val adapter = holder.adapter

                adapter.glide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(holder.imageView)
                holder.titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                val bookmarks = item.item.postCount
                applyTitleColor(adapter, bookmarks, holder.titleView)
                bindDate(adapter, holder.timeView, item)

                holder.authorView.text = formatAuthors(adapter, simplePost.authorsName())
                holder.playIcon.visibility = if (simplePost.hasVideo()) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener(
                    PostClickListener(
                        holder.adapter,
                        simplePost,
                        9
                    )
                )
            }
            // This branch follows the same steps as type 70, except that there is no holder.bind
            // call and the thumbnail goes to topImage with no separate image click listener. Here
            // the holder's titleView, held in descView, shows the title.
            69 -> {
                holder as TopImageFirstPostViewHolder
                val descView = holder.titleView
                val tagView = holder.tagView
                val bookmarkIcon = holder.bookmarkIcon

                val catPost = item.item
                val simplePost = catPost.post
                val bookmarks = catPost.postCount

                if (TextUtils.isEmpty(simplePost.tag)) {
                    tagView.visibility = View.GONE
                } else {
                    tagView.visibility = View.VISIBLE
                    tagView.text = simplePost.tag
                }

                holder.adapter.glide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(holder.topImage)

                descView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                applyTitleColor(holder.adapter, bookmarks, descView)
                holder.authorView.text =
                    formatAuthors(holder.adapter, simplePost.authorsName())
                bindDate(holder.adapter, holder.timeView, item)

                holder.viewHelper.bind(
                    simplePost.convertToSimplePost(),
                    bookmarks,
                    holder.adapter.postClickListener
                )
                bookmarkIcon.setImageResource(if (bookmarks.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                if (simplePost.enableComment) {
                    bookmarkIcon.visibility = View.VISIBLE
                    bookmarkIcon.setOnClickListener(
                        BookmarkClickListener(
                            holder.adapter,
                            simplePost,
                            catPost,
                            2
                        )
                    )
                } else {
                    bookmarkIcon.visibility = View.GONE
                }
                holder.itemView.setOnClickListener(
                    PostClickListener(
                        holder.adapter,
                        simplePost,
                        4
                    )
                )
            }
            // The holder's bind runs before the fields are filled. The thumbnail and the row get
            // separate PostClickListener instances, and the bookmark listener is built with its
            // own number.
            70 -> {
                holder as FirstPostViewHolder
                val titleView = holder.titleView
                val imageView = holder.thumbnailView
                val tagView = holder.tagView
                val bookmarkIcon = holder.bookmarkIcon
                val adapter = holder.adapter
                holder.bind(
                    item,
                    adapter.headerCount,
                    adapter.listOffset,
                    adapter.videoListConfig.hasFocus,
                    true
                )
                val catPost = item.item
                val simplePost = catPost.post
                val bookmarks = catPost.postCount

                if (TextUtils.isEmpty(simplePost.tag)) {
                    tagView.visibility = View.GONE
                } else {
                    tagView.visibility = View.VISIBLE
                    tagView.text = simplePost.tag
                }

                adapter.glide.load(simplePost.thumbnail)
                    .placeholder(R.drawable.launch_screen)
                    .into(imageView)

                titleView.text = HtmlUtils.parseHtml(simplePost.title).toString()
                applyTitleColor(adapter, bookmarks, titleView)
                holder.authorView.text = formatAuthors(adapter, simplePost.authorsName())
                bindDate(adapter, holder.timeView, item)

                holder.viewHelper.bind(
                    simplePost.convertToSimplePost(),
                    bookmarks,
                    adapter.postClickListener
                )
                bookmarkIcon.setImageResource(if (bookmarks.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                if (simplePost.enableComment) {
                    bookmarkIcon.visibility = View.VISIBLE
                    bookmarkIcon.setOnClickListener(
                        BookmarkClickListener(adapter, simplePost, catPost, 1)
                    )
                } else {
                    bookmarkIcon.visibility = View.GONE
                }
                imageView.setOnClickListener(PostClickListener(adapter, simplePost, 2))
                holder.itemView.setOnClickListener(PostClickListener(adapter, simplePost, 3))
            }
        }
    }

    /**
     * Each layout is inflated with the adapter's context and attachToRoot set to false, which
     * leaves attaching the row to RecyclerView. The post holders get this adapter so their bind
     * code can reach glide, the counters and the listeners; the two ad holders get only the
     * inflated view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            70 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_first_post_video_default_in_catagory, parent, false
                )
                FirstPostViewHolder(this, binding)
            }
            69 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_first_post_non_video_in_category, parent, false
                )
                TopImageFirstPostViewHolder(this, binding)
            }
            75 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_category_video_default, parent, false
                )
                NewsCardViewHolder(this, binding)
            }
            65 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_news_default, parent, false
                )
                NewsImageViewHolder(this, binding)
            }
            66 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_news_partners, parent, false
                )
                NewsPlayViewHolder(this, binding)
            }
            10 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_news_opinion, parent, false
                )
                FeaturedAuthorViewHolder(this, binding)
            }
            89 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.item_tablet_news, parent, false
                )
                SmallVideoViewHolder(this, binding)
            }
            96 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.banner_ad_layout, parent, false
                )
                AdViewHolder(binding)
            }
            81 -> {
                val binding = LayoutInflater.from(context).inflate(
                    R.layout.native_ad_layout, parent, false
                )
                NativeAdViewHolder(binding)
            }
            else -> {
                // Unknown view types fall back to the title holder
                val binding = LoadingItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent
                )
                TitleViewHolder(binding)
            }
        }
    }

    companion object {
        /**
         * Built once in the companion and cast to the ListAdapter callback type, so every
         * PostAdapter shares one instance. The ListAdapter super constructor uses it to diff each
         * submitted list.
         */
        val DIFF_CALLBACK = MultiTypeDiffCallback(14) as androidx.recyclerview.widget.DiffUtil.ItemCallback<CategoryAdapter.ViewItem>

        /**
         * Keeps the text before the first comma, trimmed, and prefixes it with the R.string.by
         * text and a space. For example, "X, Y" gives the by text followed by " X". An empty
         * string, or one starting with a comma such as " , Y", leaves an empty first part, so the
         * result is "" rather than a later name.
         */
        private fun formatAuthors(adapter: PostAdapter, authors: String): String {
            val ss = authors.split(",")
            val firstAuthor = ss.firstOrNull()?.trim()?.toString()
            return if (firstAuthor.isNullOrEmpty()) {
                ""
            } else "${adapter.context.resources.getString(R.string.by)} $firstAuthor"
        }

        /**
         * Formats the item's getDate() value with the adapter's context; the three callers use it
         * instead of the post's publishDate.
         */
        private fun bindDate(
            adapter: PostAdapter,
            view: TextView,
            item: CategoryAdapter.ViewItem
        ) {
            view.text =
                DateFormatter.formatDate(adapter.context, item.getDate())
        }

        /**
         * The colour depends on readCount alone: 1 or more gives R.color.title_read, and 0 or less
         * gives R.color.normal_text. The colour is resolved from the title view's own context with
         * a null theme.
         */
        private fun applyTitleColor(
            adapter: PostAdapter,
            bookmarks: PostCountBookmarks,
            titleView: TextView
        ) {
            titleView.setTextColor(
                titleView.context.resources.getColor(
                    if (bookmarks.readCount > 0) R.color.title_read else R.color.normal_text,
                    null
                )
            )
        }

    }
}
