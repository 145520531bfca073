/*
 * Turns a list of HomeNewsItem into feed rows: viewTypeOf maps each item's type string to a row
 * type, onCreateViewHolder inflates a holder for that type, and onBindViewHolder fills it from the
 * item's post, its sections or its more link. Section rows build a nested adapter on their first
 * bind and keep it on the holder, so later binds only submit new items to it. Embed rows get their
 * WebView once, when the holder is created, and load content on bind only when the content key
 * changes. submitList records how many leading rows stayed the same. Video rows read
 * playingPosition and autoplayPosition, which the AdapterHost overrides expose, and every recycled
 * holder is handed to the VideoContainer.
 */
package app.home

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.home.feed.ElectionNewsAdapter
import app.home.feed.FeedAdapter
import app.home.feed.HomeSectionAdapter
import app.home.feed.HorizontalNewsAdapter
import app.home.feed.TabletNewsAdapter
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.HomeNewsItem
import com.lorlevex.news.server.json.top.convertToSimplePost
import format.DateFormatter

/**
 * The top news feed: one row per [HomeNewsItem], its view type chosen by the item's type. The
 * fragment is both the action listener (opening articles, links and special coverage) and the
 * post listener (likes, shares, bookmarks).
 */
class HomeNewsAdapter(
    @JvmField val activity: Activity,
    @JvmField val actionClickListener: TopNewsFragment,
    @JvmField val postClickListener: TopNewsFragment,
    @JvmField val glide: RequestManager,
    var isTablet: Boolean,
    val isLightMode: Boolean,
    @JvmField val videoContainer: VideoContainer,
    @JvmField val videoListConfig: PlaybackSettingsViewModel
) : ListAdapter<HomeNewsItem, RecyclerView.ViewHolder>(DIFF_CALLBACK), AdapterHost {

    /** Adapter position of the row whose video plays, or NO_POSITION. */
    var playingPosition = RecyclerView.NO_POSITION

    /** Adapter position of the video row that autoplay chose to play next, or NO_POSITION. */
    var autoplayPosition = RecyclerView.NO_POSITION

    /**
     * The position that AdapterHost sets is stored as autoplayPosition, so currentPosition reads
     * back the autoplay choice, while previousPosition reports playingPosition instead.
     */
    override fun setCurrentPosition(position: Int) {
        autoplayPosition = position
    }

    override fun currentPosition() = autoplayPosition

    override fun previousPosition() = playingPosition

    /** How many leading rows the last submitted list shared with the one before it. */
    var commonPrefixLength = -1

    /**
     * The prefix is counted before the call to super, while currentList still holds the old list.
     * Rows are compared with ==. For example, old [A, B, C] and new [A, B, D] give 2. An empty old
     * list gives -1, and a null new list counts as empty, which gives 0 when the old list has
     * rows.
     */
    override fun submitList(list: List<HomeNewsItem>?, commitCallback: Runnable?) {
        val old = currentList
        val new = list ?: emptyList()
        var prefix = 0
        while (prefix < old.size && prefix < new.size && old[prefix] == new[prefix]) prefix++
        commonPrefixLength = if (old.isEmpty()) -1 else prefix
        super.submitList(list, commitCallback)
    }

    /** A WebView for an embed row; each finished page is reported to [callback]. */
    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(callback: WebCallback): WebView {
        // JavaScript is enabled for every embed WebView, whether it loads embed HTML or a page
        // URL.
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // INVISIBLE keeps the WebView's layout space while the page loads. onPageFinished
            // shows it again and then tells the holder.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                view.visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                view.visibility = View.VISIBLE
                callback.onPageFinished()
            }
        }
        return webView
    }

    /**
     * Item types not listed in viewTypeOf become TYPE_OTHER, which reaches the else branch below
     * and gets an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int = viewTypeOf(getItem(position).type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        return when (viewType) {
            TYPE_TITLE -> HeadlineViewHolder(this, inflate(R.layout.item_home_headline))
            TYPE_NEWS -> NewsItemViewHolder2(this, inflate(R.layout.item_home_news))
            TYPE_VIDEO_NEWS -> NewsItemViewHolder(this, inflate(R.layout.item_home_news_video))
            TYPE_TOP_VIDEO -> NewsItemViewHolder3(this, inflate(R.layout.item_home_top_video))
            TYPE_MORE_LINK -> ActionViewHolder(this, inflate(R.layout.item_home_action))
            TYPE_MORE_TOPIC -> MoreTopicsViewHolder(this, inflate(R.layout.item_home_more_topic))
            TYPE_OPINION -> FeaturedViewHolder(this, inflate(R.layout.item_home_featured))
            TYPE_PROMOTION -> BannerViewHolder(this, inflate(R.layout.item_home_banner))
            // Election and latest-news rows inflate the same section-list layout but use different
            // holders, and so different nested adapters.
            TYPE_ELECTION -> SectionViewHolder2(this, inflate(R.layout.item_home_section_list))
            TYPE_LATEST -> CategorySectionViewHolder(this, inflate(R.layout.item_home_section_list))
            TYPE_HOT_TOPICS -> HotTopicsViewHolder(this, inflate(R.layout.item_home_hot_topics))
            TYPE_HORIZONTAL -> HorizontalSectionViewHolder(this, inflate(R.layout.item_home_horizontal_section))
            TYPE_INSPIRED -> InspiredSectionViewHolder(this, inflate(R.layout.item_home_grid_section))
            TYPE_OPINION_BLOCK -> OpinionSectionViewHolder(this, inflate(R.layout.item_home_grid_section))
            TYPE_TABLET_TOP -> HomeNewsViewHolder(this, inflate(R.layout.item_home_top_block))
            // The holder passes itself as the WebCallback. The assign lambda stores the new
            // WebView on the holder so that loadEmbed can reach it on bind.
            TYPE_EMBED -> ArticleWebViewHolder(inflate(R.layout.item_home_embed)).also { attachWebView(it.cardView, it) { w -> it.webView = w } }
            TYPE_EMBED_MORE_LINK -> StyledWebViewHolder(inflate(R.layout.item_home_embed_action)).also { attachWebView(it.cardView, it) { w -> it.webView = w } }
            TYPE_ELECTION_RESULT -> NewsTopViewHolder(this, inflate(R.layout.item_home_embed_banner))
            TYPE_INVITE -> BannerImageViewHolder(this, inflate(R.layout.item_home_banner))
            else -> EmptyViewHolder(inflate(R.layout.item_home_empty))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The post is read for every row, including section and title rows that may not use it.
        val item = getItem(position)
        val post = item.item.post
        when (holder) {
            is HeadlineViewHolder -> holder.bindTitle(item)
            is NewsItemViewHolder2 -> {
                // A null title becomes an empty string before HTML parsing.
                holder.titleText.text = HtmlUtils.fromHtml(post.title ?: "")
                holder.categoryText.text = post.topCatName
                holder.timeText.text = formatDate(post.publishDate)
                holder.authorText.text = post.authorList?.firstOrNull()?.name
                // The label is hidden when its text is null or empty, and the play icon when there
                // is no featured video URL.
                holder.tagLabel.visibility = if (post.label?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.tagLabel.text = post.label?.text
                holder.playIcon.visibility = if (post.featuredVideoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.divider.visibility = if (item.isLastPost) View.GONE else View.VISIBLE
                glide.load(post.thumbnail).into(holder.newsImage)
                holder.newsItemHolder.bind(post.convertToSimplePost(), item.item.postCount, postClickListener)
                holder.itemView.setOnClickListener(PostClickListener2(this, post, item.sectionType))
            }
            is NewsItemViewHolder -> {
                // The holder gets the playing and autoplay positions and the focus flag, so it can
                // decide on each bind whether its video should run.
                holder.bind(item.item, playingPosition, autoplayPosition, videoListConfig.hasFocus, true)
                holder.newsTitle.text = HtmlUtils.fromHtml(post.title ?: "")
                holder.categoryLabel.text = post.topCatName
                holder.newsTime.text = formatDate(post.publishDate)
                holder.newsAuthor.text = post.authorList?.firstOrNull()?.name
                holder.divider.visibility = if (item.isLastPost) View.GONE else View.VISIBLE
                holder.itemDecorator.bind(post.convertToSimplePost(), item.item.postCount, postClickListener)
                holder.itemView.setOnClickListener(PostClickListener2(this, post, item.sectionType))
            }
            is NewsItemViewHolder3 -> {
                holder.bind(item.item, playingPosition, autoplayPosition, videoListConfig.hasFocus, true)
                holder.firstPostTitle.text = HtmlUtils.fromHtml(post.title ?: "")
                holder.newsTime.text = formatDate(post.publishDate)
                holder.newsAuthor.text = post.authorList?.firstOrNull()?.name
                holder.clickHelper.bind(post.convertToSimplePost(), item.item.postCount, postClickListener)
                holder.firstPostTitle.setOnClickListener(PostClickListener2(this, post, item.sectionType))
            }
            is ActionViewHolder -> {
                holder.actionText.text = item.moreLink?.text
                // A more-link row opens its target through NewsItemClickListener built from the
                // item and this adapter.
                holder.itemView.setOnClickListener(NewsItemClickListener(item, this))
            }
            is MoreTopicsViewHolder -> {
                glide.load(post.thumbnail).into(holder.image)
                holder.divider.visibility = if (item.isLastPost) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener(PostClickListener2(this, post, item.sectionType))
            }
            is FeaturedViewHolder -> {
                val author = post.authorList?.firstOrNull()
                holder.titleView.text = HtmlUtils.fromHtml(post.title ?: "")
                holder.authorView.text = author?.name
                holder.timeView.text = formatDate(post.publishDate)
                glide.load(author?.avatarUrl).circleCrop().into(holder.authorAvatar)
                holder.divider.visibility = if (item.isLastPost) View.GONE else View.VISIBLE
                holder.viewHolderHelper.bind(post.convertToSimplePost(), item.item.postCount, postClickListener)
                holder.itemView.setOnClickListener(PostClickListener2(this, post, item.sectionType))
            }
            is BannerViewHolder -> {
                glide.load(post.thumbnail).into(holder.bannerImage)
                holder.itemView.setOnClickListener(NewsItemClickListener(this, item, 0))
            }
            is SectionViewHolder2 -> {
                // A section row with no section binds nothing. Returning here only skips the rest
                // of this bind, because the when is the last statement.
                val section = item.sections.firstOrNull() ?: return
                holder.title.text = HtmlUtils.fromHtml(section.title)
                // The nested adapter is created on the first bind only, with that section's type,
                // and is reused afterwards. A recycled holder only gets the new section's items
                // submitted.
                val content = holder.content ?: ElectionNewsAdapter(section.type, actionClickListener, glide).also {
                    holder.content = it
                    holder.recyclerView.adapter = it
                }
                content.submitList(section.items)
                bindMoreLink(item, holder.action, holder.actionText)
            }
            is CategorySectionViewHolder -> {
                val section = item.sections.firstOrNull() ?: return
                holder.titleView.text = HtmlUtils.fromHtml(section.title)
                val content = holder.subAdapter ?: FeedAdapter(section.type, actionClickListener).also {
                    holder.subAdapter = it
                    holder.recyclerView.adapter = it
                }
                content.submitList(section.items)
                bindMoreLink(item, holder.actionView, holder.actionTextView)
            }
            is HotTopicsViewHolder -> {
                val section = item.sections.firstOrNull() ?: return
                holder.titleView.text = HtmlUtils.fromHtml(section.title)
                // The hot-topics holder supplies its own adapter, so this bind only sets the title
                // and submits items.
                holder.adapter.submitList(section.items)
            }
            is HorizontalSectionViewHolder -> {
                val section = item.sections.firstOrNull() ?: return
                holder.title.text = HtmlUtils.fromHtml(section.title)
                // The thumbnail count and ratio come from the section of the first bind and stay
                // with the reused adapter.
                val content = holder.adapter ?: HorizontalNewsAdapter(section.type, postClickListener, actionClickListener, glide, activity, false, section.thumbnailItemNumber, section.thumbnailRatio, true).also {
                    holder.adapter = it
                    holder.recyclerView.adapter = it
                }
                content.submitList(section.items)
            }
            is InspiredSectionViewHolder -> holder.bind(item.sections.firstOrNull() ?: return)
            is OpinionSectionViewHolder -> {
                val section = item.sections.firstOrNull() ?: return
                holder.title.text = HtmlUtils.fromHtml(section.title)
                val content = holder.adapter ?: HomeSectionAdapter(section.type, actionClickListener, postClickListener, glide).also {
                    holder.adapter = it
                    holder.recyclerView.adapter = it
                }
                content.submitList(section.items)
                // The show-more listener is replaced on each bind, so it always points to the
                // current section.
                holder.showMoreButton.setOnClickListener(SectionMoreClickListener(this, section, 1))
            }
            is HomeNewsViewHolder -> holder.bind(item)
            is ArticleWebViewHolder -> loadEmbed(holder.webView, item)
            is StyledWebViewHolder -> {
                loadEmbed(holder.webView, item)
                holder.actionText.text = item.moreLink?.text
                holder.clickRegion.setOnClickListener(NewsItemClickListener(item, this))
            }
            is NewsTopViewHolder -> {
                loadEmbed(holder.webView, item)
                glide.load(post.thumbnail).into(holder.bannerImage)
                // The load is requested even for an empty thumbnail. Visibility alone decides
                // whether the banner image takes space.
                holder.bannerImage.visibility = if (post.thumbnail.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            is BannerImageViewHolder -> {
                glide.load(post.thumbnail).into(holder.bannerImage)
                // The invite banner's click goes through HolderClickListener with this adapter
                // rather than a per-item listener.
                holder.itemView.setOnClickListener(HolderClickListener(this, 0))
            }
        }
    }

    private fun attachWebView(card: ViewGroup, callback: WebCallback, assign: (WebView) -> Unit) {
        val webView = createWebView(callback)
        // The WebView fills the card's width and wraps its height. It is made non-focusable after
        // it is added to the card.
        card.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        webView.isFocusable = false
        assign(webView)
    }

    /** An embed row shows its post's external code when it has some, else the post's link. */
    private fun loadEmbed(webView: WebView, item: HomeNewsItem) {
        // The WebView's tag holds the last loaded key, which is the HTML when there is some, else
        // the link. Rebinding the same row returns early and does not reload.
        val post = item.item.post
        val html = post.externalCode?.webview
        // A post with neither external code nor a link returns here, and the WebView keeps
        // whatever it showed before.
        val key = html ?: post.link ?: return
        if (webView.tag == key) return
        webView.tag = key
        // When there is embed HTML, the post link is its base URL, so relative references in the
        // HTML resolve against that link.
        if (html != null) webView.loadDataWithBaseURL(post.link, html, "text/html", "utf-8", null)
        else webView.loadUrl(key)
    }

    private fun bindMoreLink(item: HomeNewsItem, action: View, actionText: android.widget.TextView) {
        val moreLink = item.moreLink
        // The link is shown only when it exists, its id is positive and its text is non-empty. For
        // example, id 0 with text "More" stays hidden.
        val shown = moreLink != null && moreLink.id > 0 && !moreLink.text.isNullOrEmpty()
        action.visibility = if (shown) View.VISIBLE else View.GONE
        // The text view always copies the container's visibility, so the two never disagree.
        actionText.visibility = action.visibility
        actionText.text = moreLink?.text
        // Setting a null listener clears any listener left by an earlier bind of a recycled view.
        action.setOnClickListener(if (shown) NewsItemClickListener(this, item, 2) else null)
    }

    private fun formatDate(publishDate: Long) = DateFormatter.formatDate(activity, publishDate)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Every recycled holder goes to the video container, not only video rows.
        videoContainer.onViewRecycled(holder)
    }

    /** A row of a type this feed does not show (ads, unknown sections) takes no space. */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * TYPE_OTHER is 0 and is the fallback for any unknown item type, so these numbers must
         * stay distinct.
         */
        const val TYPE_OTHER = 0
        const val TYPE_TITLE = 1
        const val TYPE_NEWS = 2
        const val TYPE_VIDEO_NEWS = 3
        const val TYPE_TOP_VIDEO = 4
        const val TYPE_MORE_LINK = 5
        const val TYPE_MORE_TOPIC = 6
        const val TYPE_OPINION = 7
        const val TYPE_PROMOTION = 8
        const val TYPE_ELECTION = 9
        const val TYPE_LATEST = 10
        const val TYPE_HOT_TOPICS = 11
        const val TYPE_HORIZONTAL = 12
        const val TYPE_INSPIRED = 13
        const val TYPE_OPINION_BLOCK = 14
        const val TYPE_TABLET_TOP = 15
        const val TYPE_EMBED = 16
        const val TYPE_EMBED_MORE_LINK = 17
        const val TYPE_ELECTION_RESULT = 18
        const val TYPE_INVITE = 19

        /** The row type for an item type as TopNewsViewModel builds them. */
        @JvmStatic
        fun viewTypeOf(type: String): Int = when (type) {
            "home_news_title", "home_inspired_sub_title", "opinion_block_title", "more_topics_title" -> TYPE_TITLE
            "home_news_item", "top_recommend" -> TYPE_NEWS
            "home_news_video_item" -> TYPE_VIDEO_NEWS
            "top_video_recommend" -> TYPE_TOP_VIDEO
            "home_block_more_link" -> TYPE_MORE_LINK
            "more_topics_item" -> TYPE_MORE_TOPIC
            "opinion_block_item" -> TYPE_OPINION
            "promotion_block" -> TYPE_PROMOTION
            "home_election_2024" -> TYPE_ELECTION
            "home_latest_news", "latest_news_v2" -> TYPE_LATEST
            "hot_topics", "hot_topics2", "hot_topics3", "hot_topics_square" -> TYPE_HOT_TOPICS
            "home_documentary" -> TYPE_HORIZONTAL
            "home_inspired_block", "tablet_home_news_block" -> TYPE_INSPIRED
            "opinion_block" -> TYPE_OPINION_BLOCK
            "tablet_top_block_with_latest_items" -> TYPE_TABLET_TOP
            "externalcode" -> TYPE_EMBED
            "externalcode_morelink" -> TYPE_EMBED_MORE_LINK
            "election_result_2024" -> TYPE_ELECTION_RESULT
            "invite_block" -> TYPE_INVITE
            else -> TYPE_OTHER
        }

        /**
         * Two items count as the same row only when their type, title and post id all match. Two
         * title rows with the same title and post id therefore match, and DiffUtil moves rows or
         * updates them in place instead of inserting new ones.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HomeNewsItem>() {
            override fun areItemsTheSame(oldItem: HomeNewsItem, newItem: HomeNewsItem) =
                oldItem.type == newItem.type && oldItem.title == newItem.title &&
                    oldItem.item.post.id == newItem.item.post.id

            // Content changes are found with HomeNewsItem's equals, so any change it detects
            // rebinds the row.
            override fun areContentsTheSame(oldItem: HomeNewsItem, newItem: HomeNewsItem) = oldItem == newItem
        }
    }
}
