/*
 * Renders a feed of server-described nodes in a RecyclerView by mapping each node's component id
 * to a layout resource, and that resource id also serves as the view type. getItemViewType picks
 * the layout. onCreateViewHolder inflates it, looks up its child views and wraps them in a binding
 * and a holder. onBindViewHolder fills the holder from the node: most branches create a nested
 * list adapter on the holder's first bind and resubmit data on every bind. Shared playback state
 * (autoPlay, focusedIndex, playbackIndex, the video container and playback settings) goes to
 * holders and to child adapters, including nested EdsNodeAdapter instances built for row layouts.
 * Recycling a main-story holder tears down the global slideshow state.
 */
package app.home2

import android.text.Html
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.features.epochcasts.NestedScrollableHost
import com.lorlevex.news.server.json.golang.AspectRatio
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.Video

import app.health.PostListAdapter
import app.health.SectionItemAdapter as VideoCarouselAdapter2
import ads.NativeAdViewHolder
import app.dispatch2.HtmlUtils
import app.font.SlideshowState
import app.home.VideoContainer
import app.home.feed.FeedAdapter
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import app.ui.binding.ArticleRowBinding
import app.ui.binding.PhotoBlockContainerBinding
import app.ui.binding.DetailScreenBinding
import app.ui.binding.MainArticleBinding
import app.ui.binding.MultiLayoutBinding
import app.ui.binding.RecyclerBinding
import app.ui.binding.ScreenBinding
import app.ui.binding.VideoPlayerBinding
import app.ui.binding.VideoRowBinding
import app.ui.binding.VideoTimeBinding
import app.util2.AppUtils
import app.util2.SwipeGestureListener
import bindings.ContentItemBinding
import engagement.EngagementBarBinding
import app.article.ClickDispatcher as IndexedClickListener
import androidx.core.content.ContextCompat
import divider.DividerOrientation
import divider.DividerType
import listeners.PostActionListener
import onboard.TitleViewHolder
import app.videolist.AppUtils as VideoListSetup
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Every holder and nested adapter reuses the image loader, playback settings, action listener and
 * video container passed in here. columnWeight is the weight a row layout hands over when it
 * creates this adapter for one of its columns. autoPlay is a var, and binds read owner.autoPlay
 * when they run, so they see its current value rather than the one it had at construction.
 */
class EdsNodeAdapter(
    @JvmField val columnWeight: Float,
    @JvmField val glide: RequestManager,
    @JvmField val videoListConfig: PlaybackSettingsViewModel,
    @JvmField val listener: PostActionListener,
    @JvmField val videoContainer: VideoContainer,
    @JvmField var autoPlay: Boolean
) : ListAdapter<NodeWrapper, RecyclerView.ViewHolder>(DiffCallback.nodeCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<NodeWrapper>),
    AdapterHost {

    /**
     * ThumbnailStripHolder keeps its selected indicator here, so a rebound strip restores it.
     */
    @JvmField var lastBindIndex: Int = 0
    /**
     * Recomputed on every submitList call and true when at least one top-level node reports
     * isBannerHeadlineCombo. A null list, or a list whose nodes are all null or not combos, leaves
     * it false.
     */
    @JvmField var hasBannerHeadlineCombo: Boolean = false
    /**
     * Passed alongside playbackIndex to the main-story, standard-combo, hero-block and video-combo
     * holders on bind. previousPosition hands this value to AdapterHost callers.
     */
    @JvmField var focusedIndex: Int = 0
    /**
     * Holds the value set through setCurrentPosition. Holders that bind video receive it together
     * with focusedIndex.
     */
    @JvmField var playbackIndex: Int = 0

    /**
     * These three methods make up the AdapterHost contract. setCurrentPosition stores into
     * playbackIndex, which currentPosition returns. previousPosition returns focusedIndex, not an
     * earlier playbackIndex, so the two positions are tracked in separate fields.
     */
    override fun setCurrentPosition(position: Int) { playbackIndex = position }
    override fun currentPosition(): Int = playbackIndex
    override fun previousPosition(): Int = focusedIndex

    /**
     * The flag is computed before super.submitList because ListAdapter diffs on a background
     * thread. The flag therefore matches the new list at once, even while getItem may still return
     * the old items until the diff is applied.
     */
    override fun submitList(list: List<NodeWrapper>?) {
        hasBannerHeadlineCombo = list?.any { node: NodeWrapper? -> node?.isBannerHeadlineCombo() == true } ?: false
        super.submitList(list)
    }

    /**
     * Returns a layout resource id, which onCreateViewHolder inflates directly. The video-combo
     * test runs first, so such a node gets the video standard combo layout whatever its compId is.
     * Two compIds share the ranked combo layout, and "section/block-group" and every unknown id
     * fall to empty_layout.
     */
    override fun getItemViewType(position: Int): Int {
        val node = getItem(position)
        if (node.isVideoCombo()) return R.layout.item_eds_component_video_standard_combo
        // The match uses resolveCompId, while the row and group branches in onBindViewHolder later
        // compare the raw compId again before building anything.
        return when (node.resolveCompId()) {
            "health-disclaimer" -> R.layout.item_eds_health_disclaimer
            "section/main-story" -> R.layout.item_eds_component_main_story
            "home/live-video-slider" -> R.layout.item_eds_home_video_carousel_section
            "section/grid-group" -> R.layout.item_eds_component_grid_group
            "section/featured-card-list" -> R.layout.item_eds_component_featured_card_list
            "section/ranked-combo", "section/ranking-article-list" -> R.layout.item_eds_component_ranked_combo
            "home/tiles" -> R.layout.item_eds_component_tiles
            "home/live-article-hero-blocks" -> R.layout.item_eds_home_live_article_hero_blocks
            "section/article-list" -> R.layout.item_eds_home_readers_stories_section
            "section/block-combo" -> R.layout.item_eds_component_standard_combo
            "section/block-embed" -> R.layout.item_eds_component_poll_questions_answer
            "section/block-group" -> R.layout.empty_layout
            "home/ticker" -> R.layout.item_eds_home_ticker
            "section/podcast-cards" -> R.layout.item_eds_component_podcast_cards
            "layout/row" -> R.layout.item_eds_layout_row
            "section/ad" -> R.layout.item_eds_native_ad_layout
            "section/latest-news" -> R.layout.item_eds_component_latest_news
            "section/author-list" -> R.layout.item_eds_component_author_list
            "layout/group" -> R.layout.item_eds_layout_group
            "section/article-row" -> R.layout.item_eds_component_article_row
            "section/podcast-card-list" -> R.layout.item_eds_home_podcast_card
            "section/post-row" -> R.layout.item_eds_article_row
            "home/vertical-video-carousel" -> R.layout.item_eds_vertical_video_carousel
            "home/banner-headline" -> R.layout.item_eds_component_banner_headline
            "home/highlights" -> R.layout.item_eds_home_today_highlight_section
            "home/exclusive-author" -> R.layout.item_eds_component_exclusive_contributor
            else -> R.layout.empty_layout
        }
    }

    /**
     * The view type is recomputed from the position, and each branch casts the holder to the class
     * that onCreateViewHolder builds for the same layout. Changing a holder class in one when but
     * not the other fails with ClassCastException at bind time. Many branches create a child
     * adapter only when the holder's slot is still null and then submit data on every bind, so a
     * recycled holder keeps its first adapter and only gets fresh data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = getItem(position)
        val viewType = getItemViewType(position)
        when (viewType) {
            R.layout.item_eds_home_news_banner -> {
                val bannerHolder = holder as SectionCardViewHolder
                val binding = bannerHolder.binding
                // The bind returns early unless the first child node has a first post, and then no
                // view in the holder is touched on this bind.
                val post = node.nodes?.firstOrNull()?.posts?.firstOrNull() ?: return
                if (post.postTitle.isNotEmpty()) {
                    (binding.blockTitle as TextView).text = HtmlUtils.fromHtml(post.postTitle).toString()
                }
                val context = bannerHolder.itemView.context
                val timeView = binding.menuList as TextView
                val readingTime = post.readingTime
                // A readingTime of 0 clears the text. Any other value, for example 5, is inserted
                // into the minute-format string resource through String.format.
                if (readingTime == 0) {
                    timeView.text = ""
                } else {
                    timeView.text = String.format(context.getString(R.string.time_with_minute_lowercase), readingTime)
                }
                bannerHolder.itemView.setOnClickListener(ClickDispatcher(bannerHolder.owner, post, node, 2))
            }
            R.layout.item_eds_component_banner_headline -> {
                val headlineHolder = holder as SimpleBindingHolder
                val binding = headlineHolder.binding
                val mainLabel = binding.articleRowList as TextView
                val divider = binding.btnLeft as EETDivider
                val bottomDivider = binding.blockTitle as EETDivider
                val description = binding.viewAll as TextView
                mainLabel.visibility = View.VISIBLE
                val headline = binding.btnRight as TextView
                // A null title or description becomes an empty SpannableString, so a recycled
                // holder never shows the previous node's text.
                headline.text = node.title?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) } ?: SpannableString("")
                // The bottom divider uses INVISIBLE rather than GONE, so it keeps its layout space
                // when hidden, unlike the description and top divider below.
                if (node.meta?.hasDivider == true) {
                    bottomDivider.visibility = View.VISIBLE
                } else {
                    bottomDivider.visibility = View.INVISIBLE
                }

                description.text = node.desc?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) } ?: SpannableString("")
                // singleHeadline collapses the description and top divider with GONE. Otherwise
                // both are set VISIBLE. Both states are written on every bind because a recycled
                // holder may carry either one.
                if (node.meta?.singleHeadline == true) {
                    description.visibility = View.GONE
                    divider.visibility = View.GONE
                } else {
                    description.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE
                }
                (binding.root as ConstraintLayout).setOnClickListener(IndexedClickListener(22, node, listener))
            }
            R.layout.item_eds_home_ticker -> {
                val tickerHolder = holder as ContentHolder
                // The ticker adapter is created once per holder with the compId of the first node
                // bound to it. Later binds reuse that adapter and only change its data.
                if (tickerHolder.callback == null) {
                    val tickerAdapter = HomeSectionAdapter(node.resolveCompId(), listener, 4)
                    tickerHolder.callback = tickerAdapter
                    tickerHolder.binding.recyclerView.adapter = tickerAdapter
                }

                // Only child nodes with a non-empty post list are submitted. For example, children
                // with 3, 0 and null posts submit just the first. A null nodes list submits null,
                // which clears the ticker.
                tickerHolder.callback?.submitList(node.nodes?.filter { !it.posts.isNullOrEmpty() })
            }
            R.layout.item_eds_home_today_highlight_section -> {
                val highlightHolder = holder as LayoutHolder
                val binding = highlightHolder.binding
                val titleView = binding.readingTimeLabel as TextView
                val recyclerView = binding.audioButton as RecyclerView
                // The title is HTML-stripped to plain text. An empty result hides the title view
                // with GONE instead of showing a blank line.
                val title = HtmlUtils.fromHtml(node.title).toString()
                if (title.isNotEmpty()) {
                    titleView.text = title
                    titleView.visibility = View.VISIBLE
                } else {
                    titleView.visibility = View.GONE
                }
                // Both nav buttons are nullable because onCreateViewHolder does not require them
                // for this layout. The item count passed is the node's post count, or 0 when posts
                // is null.
                PostCardBinder.setupCarouselNavigation(listener, node.resolveCompId(), recyclerView, binding.shareButton as ImageView?, binding.commentButton as ImageView?, node.posts?.size ?: 0)

                // The holder's listener field holds the section adapter. It is created once, with
                // style argument 5, and reused on rebinds.
                if (highlightHolder.listener == null) {
                    val highlightAdapter = HomeSectionAdapter(node.resolveCompId(), listener, 5)
                    highlightHolder.listener = highlightAdapter
                    recyclerView.adapter = highlightAdapter
                }

                highlightHolder.listener?.submitList(node.posts)
            }
            R.layout.item_eds_component_main_story -> {
                val storyHolder = holder as MediaSlotViewHolder
                // The main story binds itself. It gets the adapter's current autoPlay and both
                // indices, so changes to those fields reach it on the next bind.
                storyHolder.bindNode(node, listener, glide, autoPlay, focusedIndex, playbackIndex)
            }
            R.layout.item_eds_home_newsletter_list -> {
                holder as HorizontalSectionHolder
            }
            R.layout.item_eds_home_readers_stories_section -> {
                val storiesHolder = holder as NodeBlockViewHolder
                // The readers-stories holder binds itself from the node with the shared listener,
                // image loader and current autoPlay.
                storiesHolder.bindNode(node, listener, glide, autoPlay)
            }
            R.layout.item_eds_home_video_carousel_section -> {
                val carouselHolder = holder as ThumbnailStripHolder
                val binding = carouselHolder.binding
                val blockTitle = binding.blockTitle as ConstraintLayout
                val carouselList = binding.articleRowList as RecyclerView
                val owner = carouselHolder.parentAdapter
                // When findBlockTitleNode returns null, nothing else in the carousel is bound on
                // this pass, including its posts and navigation.
                val contentNode = PostCardBinder.findBlockTitleNode(blockTitle, node, owner.listener) ?: return
                // The text view inside the block title is hidden after findBlockTitleNode has
                // filled the header, so only the rest of the header stays visible.
                binding.blockTitle.findViewById<TextView>(R.id.block_title).visibility = View.GONE
                carouselHolder.setPosts(contentNode.posts)
                // firstBind is captured before the adapter is created, because creating it makes
                // helper non-null. The swipe-listener check further down needs the value from
                // before that.
                val firstBind = carouselHolder.helper == null
                if (carouselHolder.helper == null) {
                    val carouselAdapter = VideoCarouselAdapter(contentNode, owner.listener, owner.glide, owner.videoContainer, owner.videoListConfig)
                    carouselHolder.helper = carouselAdapter
                    carouselList.adapter = carouselAdapter
                }

                // A meta link becomes an extra leading video entry before the node's own posts.
                val items = ArrayList<Post>()
                val metaLink = node.meta?.link
                if (!metaLink.isNullOrEmpty()) {
                    val title = node.title ?: ""
                    val desc = node.desc ?: ""
                    val videoLink = node.meta?.link ?: ""
                    // The Video gets empty strings in its first and third arguments, the meta link
                    // as its second and the node's own link as its fourth. The Post built from it
                    // carries the node title and description.
                    val video = Video("", videoLink, "", node.link)
                    items.add(Post(title = title, excerpt = desc, video = video))
                }
                // Example: a meta link plus 4 content posts gives 5 items, with the synthetic
                // entry at index 0. Without a link the list is exactly the content node's posts.
                items.addAll(contentNode.posts ?: emptyList())
                // This replaces the posts handed to the holder before the adapter setup with the
                // combined list, so the holder and the adapter hold the same items in the same
                // order.
                carouselHolder.setPosts(items)
                // The navigation count comes from the combined list, so it includes the extra
                // meta-link entry when there is one.
                PostCardBinder.setupCarouselNavigation(owner.listener, node.resolveCompId(), carouselList, binding.viewAll as ImageView, binding.btnLeft as ImageView, items.size)
                carouselHolder.helper?.submitList(items)

                // The swipe listener is attached once per holder, on its first bind.
                if (firstBind) {
                    val swipeListener = SwipeGestureListener()
                    carouselList.addOnItemTouchListener(swipeListener)
                    carouselList.addOnScrollListener(swipeListener)
                }

                // Auto play is attached on every bind with a null listener argument, whereas the
                // row columns further down pass the parent's listener.
                VideoListSetup.attachAutoPlay(carouselList, owner.videoListConfig, null, owner.videoContainer, true)
            }
            R.layout.item_eds_component_video_standard_combo -> {
                // The top story comes from the first child node of the content node, and the
                // second child node feeds the horizontal article list below it. The top item's
                // binding fields hold the image containers and text views, under the names given
                // here.
                val comboHolder = holder as VideoListHolder
                val binding = comboHolder.binding
                val blockTitle = binding.vlItems as ConstraintLayout
                val articlesList = binding.divider as RecyclerView
                val topItem = binding.poweredByLogo as com.lansano.otpublishers.headless.databinding.StoryItemBinding
                val rightContainer = topItem.thumbnail as FrameLayout?
                val leftContainer = topItem.title as FrameLayout?
                val topContainer = topItem.divider as FrameLayout?
                val bottomContainer = topItem.excerpt as FrameLayout
                val owner = comboHolder.parentAdapter
                val ownerListener = owner.listener
                // resolveBlockTitle returns a pair, and component1 is the content node used for
                // everything below. The pair's other part is ignored.
                val contentNode = PostCardBinder.resolveBlockTitle(blockTitle, node, ownerListener).component1()
                // The read-more bar is optional in this layout, so its labels are bound only when
                // it exists.
                val readMore = binding.switchButton as ConstraintLayout?
                if (readMore != null) {
                    PostCardBinder.bindContentLabels(readMore, node, ownerListener)
                }

                // A missing first child node or first post ends the bind here, leaving the image,
                // texts and article list as a previous bind left them.
                val centerNode = contentNode?.nodes?.firstOrNull() ?: return
                val centerPost = centerNode.posts?.firstOrNull() ?: return

                // With auto play the desktop image position picks the container; otherwise the bottom one is used.
                var container: View? = rightContainer
                if (owner.autoPlay) {
                    // Example: "top" hides the right, bottom and left containers and uses the top
                    // one. "right" hides the others and keeps the initial right container. Any
                    // other value, null included, uses the left one. Without autoPlay only the
                    // container choice changes, and no visibility is touched.
                    when (node.meta?.imagePositionDesktop) {
                        "right" -> {
                            topContainer?.visibility = View.GONE
                            bottomContainer.visibility = View.GONE
                            leftContainer?.visibility = View.GONE
                        }
                        "top" -> {
                            rightContainer?.visibility = View.GONE
                            bottomContainer.visibility = View.GONE
                            leftContainer?.visibility = View.GONE
                            container = topContainer
                        }
                        "bottom" -> {
                            topContainer?.visibility = View.GONE
                            rightContainer?.visibility = View.GONE
                            leftContainer?.visibility = View.GONE
                            container = bottomContainer
                        }
                        else -> {
                            topContainer?.visibility = View.GONE
                            bottomContainer.visibility = View.GONE
                            rightContainer?.visibility = View.GONE
                            container = leftContainer
                        }
                    }
                } else {
                    container = bottomContainer
                }

                // The left, right and top containers may be null, so the chosen one can be null.
                // In that case image loading and player binding are skipped, but the texts and
                // list below are still bound.
                if (container != null) {
                    // The ratio string from the video settings becomes the ConstraintLayout
                    // dimensionRatio. The params are assigned back so the view requests a new
                    // layout with the changed ratio.
                    val aspectRatio = AspectRatio.fromRatioString(node.meta?.videoSetting?.ratio)
                    val layoutParams = container.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = aspectRatio.ratio
                    container.layoutParams = layoutParams

                    val imageView = container.findViewById<ImageView>(R.id.iv_image)
                    PostCardBinder.loadImage(owner.glide, centerPost.thumbnail?.medium, imageView)
                    // The container is attached to the holder before bind runs, so the
                    // player is bound into the container chosen above.
                    comboHolder.initViews(container)
                    // The holder's own playback config supplies hasFocus, and the owner supplies
                    // the focused and playback indices current at bind time.
                    comboHolder.bind(centerPost, owner.focusedIndex, owner.playbackIndex, comboHolder.videoListConfig.hasFocus, true, owner.listener)
                }

                (topItem.authorTitle as TextView).text = HtmlUtils.fromHtml(centerPost.postTitle)
                (topItem.authorName as TextView).text = HtmlUtils.fromHtml(centerPost.excerpt)

                // bindTitleAndExcerpt runs after both texts have been set directly, so it gets the
                // final say over the title and excerpt views using the center node's meta.
                with(PostCardBinder) { topItem.authorTitle.bindTitleAndExcerpt(topItem.authorName, centerPost, centerNode.meta) }
                val timeText = (topItem.topItem as VideoTimeBinding).rootView as TextView
                val video = centerPost.video
                // When both stream start and end are positive, the elapsed stream time is shown.
                // Otherwise a positive duration is shown as minutes, and failing both, or when
                // there is no video, the text is empty. A null format result also becomes empty.
                timeText.text = if (video != null) {
                    (if (video.streamStartAt > 0L && video.streamEndAt > 0L) AppUtils.formatElapsedTime(video.streamStartAt, video.streamEndAt)
                    else if (video.duration > 0) AppUtils.formatMinutes(video.duration) else "") ?: ""
                } else {
                    ""
                }

                (topItem.root as ConstraintLayout).setOnClickListener(ClickDispatcher(owner, centerPost, node, 5))

                // Without a second child node the article list is hidden and the bind stops here.
                // The navigation buttons are then left as they were.
                val secondNode = contentNode.nodes?.getOrNull(1)
                if (secondNode == null) {
                    articlesList.visibility = View.GONE
                    return
                }
                articlesList.visibility = View.VISIBLE
                // A null post list for the second node returns with the article list still visible
                // and holding its earlier data.
                val secondPosts = secondNode.posts ?: return
                // The article adapter is created only once, and only when the first post list it
                // would show is non-empty. isInspiration chooses between the feed adapter and the
                // post list adapter, and the horizontal layout manager is set only at creation.
                if (comboHolder.adapter == null && secondPosts.isNotEmpty()) {
                    val articlesAdapter: ListAdapter<in Post, *> = if (comboHolder.isInspiration) {
                        FeedAdapter(node.resolveCompId(), ownerListener)
                    } else {
                        PostListAdapter(node.resolveCompId(), ownerListener, 1)
                    }
                    comboHolder.adapter = articlesAdapter
                    articlesList.adapter = articlesAdapter
                    articlesList.layoutManager = LinearLayoutManager(comboHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                }

                comboHolder.adapter?.submitList(secondPosts)
                // Navigation uses the second node's compId, or an empty string when it has none,
                // with that node's post count.
                PostCardBinder.setupCarouselNavigation(owner.listener, secondNode.compId ?: "", binding.divider, binding.showMore as ImageView?, binding.vendorName as ImageView?, secondPosts.size)
            }
            R.layout.item_eds_component_tiles -> {
                val tilesHolder = holder as NodeBlockHolder
                val binding = tilesHolder.binding
                val blockTitle = binding.divider as ConstraintLayout
                val owner = tilesHolder.owner
                val contentNode = PostCardBinder.findBlockTitleNode(blockTitle, node, owner.listener) ?: return
                PostCardBinder.bindContentLabels(binding.engagementBar as ConstraintLayout, node, owner.listener)
                val posts = contentNode.posts
                // Exactly the first two posts fill the left tile (flag true) and the right tile
                // (flag false), and any further posts are ignored. With fewer than two posts the
                // tiles keep whatever a previous bind showed.
                if (posts != null && posts.size >= 2) {
                    tilesHolder.bindTile(posts[0], true, node)
                    tilesHolder.bindTile(posts[1], false, node)
                }
            }
            R.layout.item_eds_component_exclusive_contributor -> {
                val contributorHolder = holder as HeaderListHolder
                val owner = contributorHolder.adapter
                val ownerListener = owner.listener
                val binding = contributorHolder.binding
                val heading = binding.subtitleText
                val btnRight = binding.headerView as ImageView
                val btnLeft = binding.loadingIndicator as ImageView
                val thumbnail = binding.footerView as ImageView
                val opinionCarousel = binding.toolbar as RecyclerView
                heading.text = HtmlUtils.fromHtml(node.title)
                binding.titleText.text = node.desc
                // The pair carousel adapter (style 0) and the nested post adapter (style 2) are
                // each created once per holder, on its first bind.
                if (contributorHolder.headerAdapter == null) {
                    val pairAdapter = HomeSectionAdapter(node.resolveCompId(), ownerListener, 0)
                    contributorHolder.headerAdapter = pairAdapter
                    opinionCarousel.adapter = pairAdapter
                }

                if (contributorHolder.nestedAdapter == null) {
                    val postAdapter = HomeSectionAdapter(node.resolveCompId(), ownerListener, 2)
                    contributorHolder.nestedAdapter = postAdapter
                    (binding.recyclerView as RecyclerView).adapter = postAdapter
                }

                // The thumbnail comes from the first post of the first grandchild node: first
                // child, then its first child, then its first post. Any missing step hides the
                // thumbnail.
                val post = node.nodes?.firstOrNull()?.nodes?.firstOrNull()?.posts?.firstOrNull()
                val thumbNailMedium = post?.thumbnail?.medium
                if (post != null && thumbNailMedium != null) {
                    val ownerGlide = owner.glide
                    (ownerGlide.load(thumbNailMedium).error(R.drawable.epoch_logo) as RequestBuilder<*>).into(thumbnail)
                    thumbnail.visibility = View.VISIBLE
                    thumbnail.setOnClickListener(ClickDispatcher(owner, post, node, 0))
                } else {
                    thumbnail.visibility = View.GONE
                }

                val nestedAdapter = contributorHolder.nestedAdapter
                if (nestedAdapter != null) {
                    // The posts of every grandchild under the first child are concatenated in
                    // order. For example, grandchildren with 2 posts, null and 3 posts give 5
                    // posts. A null grandchild list submits null, which clears the nested list.
                    val innerNodes = node.nodes?.firstOrNull()?.nodes
                    val nestedPosts: List<Post>? = if (innerNodes != null) {
                        val flattened = ArrayList<Post>()
                        for (innerNode in innerNodes) {
                            flattened.addAll(innerNode.posts ?: emptyList())
                        }
                        flattened
                    } else {
                        null
                    }
                    nestedAdapter.submitList(nestedPosts)
                }

                val posts = node.posts
                // A null or empty post list hides the carousel, its two dividers and both arrows.
                // A non-empty list shows all five again, since a recycled holder may have them
                // hidden.
                if (posts != null && posts.isNotEmpty()) {
                    (binding.pagerView as EETDivider).visibility = View.VISIBLE
                    (binding.contentView as EETDivider).visibility = View.VISIBLE
                    opinionCarousel.visibility = View.VISIBLE
                    btnLeft.visibility = View.VISIBLE
                    btnRight.visibility = View.VISIBLE
                    // Posts are shown two per page.
                    val pairs = ArrayList<PostItemPair>()
                    var index = 0
                    while (index < posts.size) {
                        pairs.add(PostItemPair(posts[index], posts.getOrNull(index + 1)))
                        index += 2
                    }
                    contributorHolder.headerAdapter?.submitList(pairs.toList())
                    val count = pairs.size
                    // When the carousel's layout manager is not a LinearLayoutManager, the arrows
                    // are shown but get no click listeners.
                    val manager = opinionCarousel.layoutManager as? LinearLayoutManager
                    if (manager != null) {
                        // Scroll and touch listeners are attached only once per carousel view.
                        if (opinionCarousel.getTag(R.id.rv_opinion_carousel) == null) {
                            opinionCarousel.addOnScrollListener(app.ui.ListScrollListener(13, ownerListener, "home/exclusive-author", false))
                            opinionCarousel.addOnItemTouchListener(SwipeInterceptListener())
                            opinionCarousel.setTag(R.id.rv_opinion_carousel, true)
                        }
                        // The arrow listeners are replaced on every bind, so they always carry the
                        // current pair count and layout manager.
                        btnRight.setOnClickListener(com.lansano.otpublishers.headless.UI.adapter.CarouselNextClickListener(manager, count, opinionCarousel, 3))
                        btnLeft.setOnClickListener(IndexedClickListener(27, manager, opinionCarousel))
                    }
                } else {
                    (binding.pagerView as EETDivider).visibility = View.GONE
                    (binding.contentView as EETDivider).visibility = View.GONE
                    opinionCarousel.visibility = View.GONE
                    btnLeft.visibility = View.GONE
                    btnRight.visibility = View.GONE
                }

                PostCardBinder.bindContentLabels(binding.tabsOrToolbar as ConstraintLayout, node, ownerListener)
            }
            R.layout.item_eds_component_author_list -> {
                val authorHolder = holder as NestedListHolder
                val binding = authorHolder.binding
                val blockTitle = binding.blockTitle as ConstraintLayout
                val articlesList = binding.btnRight as RecyclerView
                val owner = authorHolder.adapter
                val ownerListener = owner.listener
                // This call sets up the block title only. Its return value is not used, so the
                // lists below read the node's children directly.
                PostCardBinder.findBlockTitleNode(blockTitle, node, ownerListener)
                PostCardBinder.bindContentLabels(binding.viewAll as ConstraintLayout, node, ownerListener)
                // The bind stops when there is no first child node or it has no posts, leaving the
                // second list and its divider as they were.
                val posts = node.nodes?.firstOrNull()?.posts ?: return
                if (authorHolder.sectionAdapter == null) {
                    val topAdapter = HomeSectionAdapter2(node.resolveCompId(), ownerListener, owner.glide)
                    authorHolder.sectionAdapter = topAdapter
                    (binding.articleRowList as RecyclerView).adapter = topAdapter
                }

                authorHolder.sectionAdapter?.submitList(posts)

                // The not-null assertions hold because the previous line already returned when
                // nodes was null. Example: two children that both have posts show the divider and
                // the second list. One child, or a second child with null posts, hides both.
                if (node.nodes!!.size > 1 && node.nodes!![1].posts != null) {
                    val secondNode = node.nodes!![1]
                    (binding.btnLeft as EETDivider).visibility = View.VISIBLE
                    articlesList.visibility = View.VISIBLE
                    if (authorHolder.listener == null) {
                        val articlesAdapter = HomeSectionAdapter(node.resolveCompId(), ownerListener, 1)
                        authorHolder.listener = articlesAdapter
                        articlesList.adapter = articlesAdapter
                    }
                    authorHolder.listener?.submitList(node.nodes!![1].posts)

                    // This list gets no arrow buttons, so both are passed as null and only the
                    // count and compId reach the navigation setup.
                    PostCardBinder.setupCarouselNavigation(owner.listener, secondNode.compId ?: "", articlesList, null, null, secondNode.posts?.size ?: 0)
                    return
                }
                (binding.btnLeft as EETDivider).visibility = View.GONE
                articlesList.visibility = View.GONE
            }
            R.layout.item_eds_home_podcast_card -> {
                val podcastHolder = holder as PodcastCardHolder
                val binding = podcastHolder.binding
                val blockTitle = binding.content as ConstraintLayout
                val card = binding.overlay as com.lansano.otpublishers.headless.databinding.StoryItemBinding
                val owner = podcastHolder.owner
                val contentNode = PostCardBinder.findBlockTitleNode(blockTitle, node, owner.listener) ?: return
                (card.title as TextView).visibility = View.GONE
                // The card is filled only when there is a first post with a non-zero userId.
                // Otherwise only the title view is hidden, and the other card views keep their
                // earlier content.
                val post = contentNode.posts?.firstOrNull()
                if (post != null && post.userId != 0L) {
                    with(PostCardBinder) { (card.authorName as TextView).bindAuthor(card.authorTitle as TextView, post.authors.firstOrNull(), null) }
                    (card.excerpt as TextView).text = HtmlUtils.fromHtml(post.postTitle).toString()
                    // With autoPlay the square thumbnail is preferred and the medium one is the
                    // fallback when square is null. Without autoPlay only the square one is used,
                    // so a post lacking it passes null to loadImage.
                    val square = if (owner.autoPlay) {
                        val thumbnail = post.thumbnail
                        if (thumbnail != null) thumbnail.square ?: post.thumbnail?.medium else post.thumbnail?.medium
                    } else {
                        post.thumbnail?.square
                    }
                    PostCardBinder.loadImage(owner.glide, square, card.thumbnail as ImageView)
                    val audio = post.audio
                    // The duration text is set only when the post has audio, and otherwise keeps
                    // its previous value.
                    if (audio != null) {
                        (card.divider as TextView).text = AppUtils.formatMinutes(audio.duration)
                    }
                    (card.topItem as ImageView).setOnClickListener(ClickDispatcher(owner, post, contentNode, 3))
                    (card.root as ConstraintLayout).setOnClickListener(ClickDispatcher(owner, post, contentNode, 4))
                }
            }
            R.layout.item_eds_layout_row -> {
                val rowHolder = holder as ParentAwareHolder
                val parentAdapter = rowHolder.parent

                // The raw compId must be exactly "layout/row". A node that only resolves to it is
                // given the row layout but gets no columns.
                if (node.compId == "layout/row") {
                    // When the cast to LinearLayoutCompat fails, the bind returns without building
                    // any columns.
                    val group = rowHolder.itemView.rootView as? LinearLayoutCompat ?: return
                    val weights = node.getColumnWeights()
                    // All children are removed and rebuilt on every bind, so each rebind creates
                    // new RecyclerViews and new nested adapters for the columns.
                    group.removeAllViews()
                    var index = 0
                    for (child in node.nodes ?: emptyList()) {
                        // A child whose first grandchild has compId "section/divider" becomes a
                        // thin vertical divider. It has zero weight and a wrap-content width, so
                        // it takes no share of the row.
                        if (child.nodes?.firstOrNull()?.compId == "section/divider") {
                            val divider = EETDivider(rowHolder.itemView.context)
                            divider.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f)
                            divider.dividerType = DividerType.SOLID
                            divider.orientation = DividerOrientation.VERTICAL
                            divider.strokeWidth = 1.0f
                            divider.dividerColor = ContextCompat.getColor(divider.context, R.color.gray_30)
                            group.addView(divider)
                        } else {
                            val innerNodes = child.nodes
                            if (innerNodes != null && innerNodes.isNotEmpty()) {
                                val columnList = RecyclerView(rowHolder.itemView.context, null)
                                columnList.layoutManager = LinearLayoutManager(rowHolder.itemView.context, LinearLayoutManager.VERTICAL, false)
                                // Weights are looked up by the child's position in the row, not by
                                // the column's position. For children [column, divider, column],
                                // weights[0] and weights[2] are used and weights[1] is skipped.
                                // Each nested adapter shares the parent's loader, settings,
                                // listener, container and current autoPlay.
                                val columnAdapter = EdsNodeAdapter(weights!![index].toFloat(), parentAdapter.glide, parentAdapter.videoListConfig, parentAdapter.listener, parentAdapter.videoContainer, parentAdapter.autoPlay)
                                columnAdapter.submitList(child.nodes)
                                columnList.adapter = columnAdapter
                                // A zero width combined with the weight makes LinearLayoutCompat
                                // split the row's width between the columns in proportion to their
                                // weights.
                                columnList.layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[index].toFloat())
                                VideoListSetup.attachAutoPlay(columnList, parentAdapter.videoListConfig, parentAdapter.listener, parentAdapter.videoContainer, true)
                                group.addView(columnList)
                            }
                        }
                        // index advances for every child, including dividers and children without
                        // inner nodes, which keeps it in step with the weight list.
                        index++
                    }
                }
            }
            R.layout.item_eds_component_latest_news -> {
                val newsHolder = holder as HorizontalListViewHolder
                val binding = newsHolder.binding
                val owner = newsHolder.parent
                val ownerListener = owner.listener
                val contentNode = PostCardBinder.findBlockTitleNode(binding.divider as ConstraintLayout, node, ownerListener) ?: return
                PostCardBinder.bindContentLabels(binding.blockTitle as ConstraintLayout, node, ownerListener)
                if (newsHolder.adapter == null) {
                    // The news adapter is built with the node and autoPlay value from the holder's
                    // first bind. Later binds only submit posts.
                    val newsAdapter = NewsListAdapter(node, owner.autoPlay, ownerListener)
                    newsHolder.adapter = newsAdapter
                    (binding.menuList as RecyclerView).adapter = newsAdapter
                }

                val posts = contentNode.posts
                // A null post list skips the submit, so the list keeps its previous items.
                if (posts != null) {
                    newsHolder.adapter?.submitList(posts)
                }
            }
            R.layout.item_eds_home_images_with_slider -> {
                val sliderHolder = holder as CarouselViewHolder
                sliderHolder.bind(node)
            }
            R.layout.item_eds_component_grid_group -> {
                val gridHolder = holder as ListItemViewHolder
                // The column count comes from an integer resource, so it can differ by
                // configuration such as screen size.
                val groupColumn = gridHolder.itemView.context.resources.getInteger(R.integer.grid_group_column)
                val binding = gridHolder.binding
                // A new GridLayoutManager is set on every bind, which picks up the current column
                // count.
                binding.recyclerList.layoutManager = GridLayoutManager(gridHolder.itemView.context, groupColumn)
                if (gridHolder.callback == null) {
                    val owner = gridHolder.adapter
                    val groupAdapter = CategoryGroupAdapter(node.resolveCompId(), owner.autoPlay, owner.listener)
                    gridHolder.callback = groupAdapter
                    binding.recyclerList.adapter = groupAdapter
                }

                // Only complete rows are shown.
                val nodes = node.nodes
                val checkedList = if (nodes != null) {
                    // Only full rows are kept. With 3 columns and 7 nodes the remainder is 1, so
                    // the last node is dropped and 6 remain. A null list becomes empty.
                    val residue = nodes.size % groupColumn
                    if (residue != 0) nodes.dropLast(residue) else nodes
                } else {
                    emptyList()
                }

                val groupAdapter = gridHolder.callback
                if (groupAdapter != null) {
                    groupAdapter.posts = checkedList
                    // The adapter's posts are assigned directly instead of going through a diff,
                    // so a full notifyDataSetChanged refresh is needed for the grid to show them.
                    groupAdapter.notifyDataSetChanged()
                }
            }
            R.layout.item_eds_component_standard_combo -> {
                val comboHolder = holder as SectionHolder
                comboHolder.bindBlock(node, listener, glide, autoPlay, focusedIndex, playbackIndex)
            }
            R.layout.item_eds_article_row -> {
                val rowHolder = holder as HorizontalListViewHolder2
                val binding = rowHolder.binding
                val posts = node.posts ?: return
                if (rowHolder.innerAdapter == null) {
                    // The stories adapter receives the node from the holder's first bind. Later
                    // binds only submit that node's current posts.
                    val storiesAdapter = ReadersStoriesAdapter(node, rowHolder.adapter.listener, true, false)
                    rowHolder.innerAdapter = storiesAdapter
                    binding.recyclerList.adapter = storiesAdapter
                }
                rowHolder.innerAdapter?.submitList(posts)

                binding.recyclerList.visibility = View.VISIBLE
            }
            R.layout.item_eds_component_podcast_cards -> {
                val cardsHolder = holder as OrientedListViewHolder
                val binding = cardsHolder.binding
                val blockTitle = binding.divider as ConstraintLayout
                val readMore = binding.blockTitle as TextView
                val podcastList = binding.menuList as RecyclerView
                val owner = cardsHolder.parent
                val ownerListener = owner.listener
                val contentNode = PostCardBinder.findBlockTitleNode(blockTitle, node, ownerListener) ?: return
                PostCardBinder.bindContentLabels(readMore, node, ownerListener)
                if (cardsHolder.adapter == null) {
                    // The podcast adapter is the section item adapter imported under an alias,
                    // created once with style 1, and it is fed child nodes rather than posts.
                    val podcastAdapter = VideoCarouselAdapter2(ownerListener, 1)
                    cardsHolder.adapter = podcastAdapter
                    podcastList.adapter = podcastAdapter
                }
                cardsHolder.adapter?.submitList(contentNode.nodes)
                PostCardBinder.bindContentLabels(readMore, node, ownerListener)
                val layoutManager = podcastList.layoutManager
                // Navigation is set up only when the list's layout manager exists and lays out
                // left to right.
                if (layoutManager != null && layoutManager.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    PostCardBinder.setupCarouselNavigation(owner.listener, contentNode.compId ?: "", podcastList, null, null, contentNode.nodes?.size ?: 0)
                }
            }
            R.layout.item_eds_component_article_row -> {
                val rowHolder = holder as RowBlockHolder
                rowHolder.bindNode(node)
            }
            R.layout.item_eds_component_featured_card_list -> {
                val featuredHolder = holder as NestedListViewHolder
                featuredHolder.bind(node, glide, listener)
            }
            R.layout.item_eds_component_poll_questions_answer -> {
                val pollHolder = holder as WebViewHolder
                pollHolder.bind(node, listener)
            }
            R.layout.item_eds_photo_block_container -> {
                val photoHolder = holder as CarouselViewHolder2
                photoHolder.bind(node)
            }
            R.layout.item_eds_native_ad_layout -> {
                val adHolder = holder as NativeAdViewHolder
                // The ad unit id from the node's ad settings and the node's custom targeting are
                // handed to the holder, which loads the native ad.
                adHolder.loadNativeAd(node.meta?.adSetting?.adsUnid, node.adCustomTarget)
            }
            R.layout.item_eds_layout_group -> {
                val groupHolder = holder as NestedListViewHolder2
                // Child nodes reach adapter1 only when the raw compId is exactly "layout/group"
                // and the children are non-null. Otherwise the nested list keeps its earlier
                // content.
                if (node.compId == "layout/group") {
                    val nodes = node.nodes
                    if (nodes != null) {
                        groupHolder.adapter1.submitList(nodes)
                    }
                }
            }
            R.layout.item_eds_home_live_article_hero_blocks -> {
                val heroHolder = holder as FeaturedBlockHolder
                heroHolder.bindItem(node, listener, glide, autoPlay, focusedIndex, playbackIndex)
            }
            R.layout.item_eds_component_ranked_combo -> {
                val rankedHolder = holder as RankedComboViewHolder
                rankedHolder.bind2(node)
            }
            R.layout.item_eds_vertical_video_carousel -> {
                val verticalHolder = holder as VideoBlockViewHolder
                verticalHolder.bind(node)
            }
            else -> { }
        }
    }

    /** Builds the exception thrown when a required child view of an inflated layout is missing. */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * The view type is itself the layout id to inflate. findChildViewById searches below the
     * inflated root, and a required view that is missing throws through missingView with its
     * resource name. Lookups whose result is discarded only assert that the view exists. Lookups
     * without a throw are optional and stay nullable in the binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_eds_home_news_banner -> {
                val closeButton = ViewFinder.findChildViewById<ImageView>(view, R.id.iv_close_btn)
                    ?: throw missingView(view, R.id.iv_close_btn)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_breaking_label)
                    ?: throw missingView(view, R.id.tv_breaking_label)
                val content = ViewFinder.findChildViewById<TextView>(view, R.id.tv_content)
                    ?: throw missingView(view, R.id.tv_content)
                val time = ViewFinder.findChildViewById<TextView>(view, R.id.tv_time)
                    ?: throw missingView(view, R.id.tv_time)
                SectionCardViewHolder(this, MultiLayoutBinding(view as ConstraintLayout, closeButton, content, time))
            }
            R.layout.item_eds_component_banner_headline -> {
                val bottomDivider = ViewFinder.findChildViewById<EETDivider>(view, R.id.bottom_divider)
                    ?: throw missingView(view, R.id.bottom_divider)
                val description = ViewFinder.findChildViewById<TextView>(view, R.id.description)
                    ?: throw missingView(view, R.id.description)
                val divider = ViewFinder.findChildViewById<EETDivider>(view, R.id.divider)
                    ?: throw missingView(view, R.id.divider)
                val headline = ViewFinder.findChildViewById<TextView>(view, R.id.headline)
                    ?: throw missingView(view, R.id.headline)
                val mainLabel = ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_label)
                    ?: throw missingView(view, R.id.tv_main_label)
                SimpleBindingHolder(ArticleRowBinding(view as ConstraintLayout, bottomDivider, description, divider, headline, mainLabel))
            }
            R.layout.item_eds_home_ticker -> {
                val tickers = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_tickers)
                    ?: throw missingView(view, R.id.rv_tickers)
                ContentHolder(ContentItemBinding(view as FrameLayout, tickers))
            }
            R.layout.item_eds_home_today_highlight_section -> {
                // Both arrows are optional in this layout, which is why the highlight bind passes
                // them on as nullable.
                val btnLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_left)
                val btnRight = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_right)
                val highlights = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_highlights)
                    ?: throw missingView(view, R.id.rv_highlights)
                val title = ViewFinder.findChildViewById<TextView>(view, R.id.tv_title)
                    ?: throw missingView(view, R.id.tv_title)
                LayoutHolder(EngagementBarBinding(view, btnLeft, btnRight, highlights, title))
            }
            R.layout.item_eds_home_newsletter_list -> {
                ViewFinder.findChildViewById<EETDivider>(view, R.id.divider)
                    ?: throw missingView(view, R.id.divider)
                val newsletterList = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_newsletter_list)
                    ?: throw missingView(view, R.id.rv_newsletter_list)
                val newsletterHolder = HorizontalSectionHolder(view as ConstraintLayout)
                // The newsletter list is horizontal, has no item animator and cannot take focus.
                // These settings are made once at creation rather than on each bind.
                newsletterList.layoutManager = LinearLayoutManager(newsletterHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                newsletterList.itemAnimator = null
                newsletterList.isFocusable = false
                newsletterHolder
            }
            R.layout.item_eds_home_readers_stories_section -> {
                NodeBlockViewHolder(com.lansano.otpublishers.headless.databinding.StoryItemBinding.bindTopStory(view))
            }
            R.layout.item_eds_home_video_carousel_section -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val btnLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_left)
                    ?: throw missingView(view, R.id.btn_left)
                val btnRight = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_right)
                    ?: throw missingView(view, R.id.btn_right)
                val indicator = ViewFinder.findChildViewById<LinearLayout>(view, R.id.ly_indicator_layout)
                    ?: throw missingView(view, R.id.ly_indicator_layout)
                val videoCarousel = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_video_carousel)
                    ?: throw missingView(view, R.id.rv_video_carousel)
                // The holder keeps a reference to this adapter, which the carousel bind reads back
                // as parentAdapter to reach the shared listener, loader, container and settings.
                ThumbnailStripHolder(this, ArticleRowBinding(view as ConstraintLayout, blockTitle, btnLeft, btnRight, indicator, videoCarousel))
            }
            R.layout.item_eds_home_live_banner -> {
                ViewFinder.findChildViewById<EETDivider>(view, R.id.divider_live_headline)
                    ?: throw missingView(view, R.id.divider_live_headline)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_live_headline)
                    ?: throw missingView(view, R.id.tv_live_headline)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_live_sub_headline)
                    ?: throw missingView(view, R.id.tv_live_sub_headline)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_live_tag)
                    ?: throw missingView(view, R.id.tv_live_tag)
                TitleViewHolder(view as ConstraintLayout)
            }
            R.layout.item_eds_home_live_article_hero_blocks -> {
                ViewFinder.findChildViewById<Barrier>(view, R.id.barrier_title_bottom)
                    ?: throw missingView(view, R.id.barrier_title_bottom)
                val seeAll = ViewFinder.findChildViewById<TextView>(view, R.id.btn_live_see_all)
                    ?: throw missingView(view, R.id.btn_live_see_all)
                val dividerLive = ViewFinder.findChildViewById<EETDivider>(view, R.id.divider_live)
                    ?: throw missingView(view, R.id.divider_live)
                val engagementBarView = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                    ?: throw missingView(view, R.id.engagement_bar)
                // The included engagement bar is found first and then bound as its own binding
                // before the outer binding is assembled.
                val engagementBar = EngagementBarBinding.bind(engagementBarView)
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.ly_block_title)
                    ?: throw missingView(view, R.id.ly_block_title)
                val videoBottom = ViewFinder.findChildViewById<FrameLayout>(view, R.id.ly_video_bottom)
                    ?: throw missingView(view, R.id.ly_video_bottom)
                // The left, right and top video containers are optional, and the bind code uses
                // them only through null-safe calls.
                val videoLeft = ViewFinder.findChildViewById<FrameLayout>(view, R.id.ly_video_left)
                val videoRight = ViewFinder.findChildViewById<FrameLayout>(view, R.id.ly_video_right)
                val videoTop = ViewFinder.findChildViewById<FrameLayout>(view, R.id.ly_video_top)
                val timeLineArticles = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_live_time_line_articles)
                    ?: throw missingView(view, R.id.rv_live_time_line_articles)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_category)
                    ?: throw missingView(view, R.id.tv_category)
                val heading = ViewFinder.findChildViewById<TextView>(view, R.id.tv_heading)
                    ?: throw missingView(view, R.id.tv_heading)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_author_name)
                val mainExcerpt = ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_excerpt)
                    ?: throw missingView(view, R.id.tv_main_excerpt)
                val mainLabel = ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_label)
                    ?: throw missingView(view, R.id.tv_main_label)
                val titleLight = ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_story_title_light)
                    ?: throw missingView(view, R.id.tv_main_story_title_light)
                val mainTime = ViewFinder.findChildViewById<TextView>(view, R.id.tv_main_time)
                    ?: throw missingView(view, R.id.tv_main_time)
                val binding = DetailScreenBinding(view as ConstraintLayout, seeAll, dividerLive, engagementBar, blockTitle,
                    videoBottom, videoLeft, videoRight, videoTop, timeLineArticles, heading,
                    mainExcerpt, mainLabel, titleLight, mainTime)
                FeaturedBlockHolder(this, binding, videoContainer, videoListConfig)
            }
            R.layout.item_eds_component_video_standard_combo -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                val btnLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_left)
                val btnRight = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_right)
                // The lookups below search inside the top item view, and missingView reports the
                // error against that view rather than the outer root.
                val topItemView = ViewFinder.findChildViewById<View>(view, R.id.ly_top_item)
                    ?: throw missingView(view, R.id.ly_top_item)
                ViewFinder.findChildViewById<Barrier>(topItemView, R.id.barrier)
                ViewFinder.findChildViewById<EETDivider>(topItemView, R.id.divider)
                ViewFinder.findChildViewById<EETDivider>(topItemView, R.id.divider1)
                val engagementView = ViewFinder.findChildViewById<View>(topItemView, R.id.engagement_bar_container)
                    ?: throw missingView(topItemView, R.id.engagement_bar_container)
                val engagementBar = VideoTimeBinding.bind(engagementView)
                ViewFinder.findChildViewById<ImageView>(topItemView, R.id.iv_image_left_container)
                val imageBottom = ViewFinder.findChildViewById<FrameLayout>(topItemView, R.id.ly_image_bottom)
                    ?: throw missingView(topItemView, R.id.ly_image_bottom)
                val imageLeft = ViewFinder.findChildViewById<FrameLayout>(topItemView, R.id.ly_image_left)
                val imageRight = ViewFinder.findChildViewById<FrameLayout>(topItemView, R.id.ly_image_right)
                val imageTop = ViewFinder.findChildViewById<FrameLayout>(topItemView, R.id.ly_image_top)
                ViewFinder.findChildViewById<TextView>(topItemView, R.id.tv_category)
                val excerpt = ViewFinder.findChildViewById<TextView>(topItemView, R.id.tv_excerpt)
                    ?: throw missingView(topItemView, R.id.tv_excerpt)
                val heading = ViewFinder.findChildViewById<TextView>(topItemView, R.id.tv_heading)
                    ?: throw missingView(topItemView, R.id.tv_heading)
                ViewFinder.findChildViewById<TextView>(topItemView, R.id.tv_label)
                val topItem = com.lansano.otpublishers.headless.databinding.StoryItemBinding(topItemView as ConstraintLayout,
                    engagementBar, imageBottom, imageLeft, imageRight, imageTop, excerpt, heading)
                val articles = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_articles)
                    ?: throw missingView(view, R.id.rv_articles)
                ViewFinder.findChildViewById<TextView>(view, R.id.tv_watch_more)
                val binding = com.lansano.otpublishers.headless.databinding.VendorListItemBinding(view as ConstraintLayout,
                    blockTitle as View, readMore as Any?, btnLeft, btnRight as View?, topItem as Any,
                    articles as View)
                // autoPlay is passed as it stands when the holder is created. The combo bind also
                // reads owner.autoPlay at bind time.
                VideoListHolder(this, binding, autoPlay)
            }
            R.layout.item_eds_component_tiles -> {
                ViewFinder.findChildViewById<Barrier>(view, R.id.barrier)
                    ?: throw missingView(view, R.id.barrier)
                ViewFinder.findChildViewById<Barrier>(view, R.id.barrier_story_author_left)
                    ?: throw missingView(view, R.id.barrier_story_author_left)
                ViewFinder.findChildViewById<Barrier>(view, R.id.barrier_story_author_right)
                    ?: throw missingView(view, R.id.barrier_story_author_right)
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                    ?: throw missingView(view, R.id.bt_read_more)
                val imageTopLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.iv_image_top_left)
                    ?: throw missingView(view, R.id.iv_image_top_left)
                val imageTopRight = ViewFinder.findChildViewById<ImageView>(view, R.id.iv_image_top_right)
                    ?: throw missingView(view, R.id.iv_image_top_right)
                val placeholderLeft = ViewFinder.findChildViewById<View>(view, R.id.placeholder_left)
                    ?: throw missingView(view, R.id.placeholder_left)
                ViewFinder.findChildViewById<Placeholder>(view, R.id.placeholder_middle)
                    ?: throw missingView(view, R.id.placeholder_middle)
                val placeholderRight = ViewFinder.findChildViewById<View>(view, R.id.placeholder_right)
                    ?: throw missingView(view, R.id.placeholder_right)
                val authorNameLeft = ViewFinder.findChildViewById<TextView>(view, R.id.tv_author_name_left)
                    ?: throw missingView(view, R.id.tv_author_name_left)
                val authorNameRight = ViewFinder.findChildViewById<TextView>(view, R.id.tv_author_name_right)
                    ?: throw missingView(view, R.id.tv_author_name_right)
                val authorTitleLeft = ViewFinder.findChildViewById<TextView>(view, R.id.tv_author_title_left)
                    ?: throw missingView(view, R.id.tv_author_title_left)
                val authorTitleRight = ViewFinder.findChildViewById<TextView>(view, R.id.tv_author_title_right)
                    ?: throw missingView(view, R.id.tv_author_title_right)
                val headingLeft = ViewFinder.findChildViewById<TextView>(view, R.id.tv_heading_left)
                    ?: throw missingView(view, R.id.tv_heading_left)
                val headingRight = ViewFinder.findChildViewById<TextView>(view, R.id.tv_heading_right)
                    ?: throw missingView(view, R.id.tv_heading_right)
                val labelLeft = ViewFinder.findChildViewById<TextView>(view, R.id.tv_label_left)
                    ?: throw missingView(view, R.id.tv_label_left)
                val labelRight = ViewFinder.findChildViewById<TextView>(view, R.id.tv_label_right)
                    ?: throw missingView(view, R.id.tv_label_right)
                val binding = DetailScreenBinding(view as ConstraintLayout, blockTitle, readMore,
                    imageTopLeft, imageTopRight, placeholderLeft, placeholderRight, authorNameLeft,
                    authorNameRight, authorTitleLeft, authorTitleRight, headingLeft, headingRight,
                    labelLeft, labelRight)
                NodeBlockHolder(this, binding)
            }
            R.layout.item_eds_component_exclusive_contributor -> {
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                    ?: throw missingView(view, R.id.bt_read_more)
                val btnLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_left)
                    ?: throw missingView(view, R.id.btn_left)
                val btnRight = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_right)
                    ?: throw missingView(view, R.id.btn_right)
                ViewFinder.findChildViewById<EETDivider>(view, R.id.divider)
                    ?: throw missingView(view, R.id.divider)
                val divider2 = ViewFinder.findChildViewById<EETDivider>(view, R.id.divider2)
                    ?: throw missingView(view, R.id.divider2)
                val divider3 = ViewFinder.findChildViewById<EETDivider>(view, R.id.divider3)
                    ?: throw missingView(view, R.id.divider3)
                val thumbnail = ViewFinder.findChildViewById<ImageView>(view, R.id.iv_thumbnail)
                    ?: throw missingView(view, R.id.iv_thumbnail)
                val highlightPosts = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_highlight_posts)
                    ?: throw missingView(view, R.id.rv_highlight_posts)
                val opinionCarousel = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_opinion_carousel)
                    ?: throw missingView(view, R.id.rv_opinion_carousel)
                val caption = ViewFinder.findChildViewById<TextView>(view, R.id.tv_caption)
                    ?: throw missingView(view, R.id.tv_caption)
                val heading = ViewFinder.findChildViewById<TextView>(view, R.id.tv_heading)
                    ?: throw missingView(view, R.id.tv_heading)
                val binding = ScreenBinding(view as ConstraintLayout, readMore, btnLeft, btnRight, divider2,
                    divider3, thumbnail, highlightPosts, opinionCarousel, caption, heading)
                HeaderListHolder(this, binding)
            }
            R.layout.item_eds_component_author_list -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                    ?: throw missingView(view, R.id.bt_read_more)
                val divider3 = ViewFinder.findChildViewById<EETDivider>(view, R.id.divider3)
                    ?: throw missingView(view, R.id.divider3)
                val articles = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_articles)
                    ?: throw missingView(view, R.id.rv_articles)
                val topArticles = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_top_articles)
                    ?: throw missingView(view, R.id.rv_top_articles)
                NestedListHolder(this, ArticleRowBinding(view as ConstraintLayout, blockTitle, readMore, divider3, articles, topArticles))
            }
            R.layout.item_eds_home_podcast_card -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val podcastView = ViewFinder.findChildViewById<View>(view, R.id.ly_podcast)
                    ?: throw missingView(view, R.id.ly_podcast)
                ViewFinder.findChildViewById<Barrier>(podcastView, R.id.barrier_author)
                ViewFinder.findChildViewById<ImageView>(podcastView, R.id.iv_headphone_outline)
                    ?: throw missingView(podcastView, R.id.iv_headphone_outline)
                val play = ViewFinder.findChildViewById<ImageView>(podcastView, R.id.iv_play)
                    ?: throw missingView(podcastView, R.id.iv_play)
                val topImage = ViewFinder.findChildViewById<ImageView>(podcastView, R.id.iv_top_image)
                    ?: throw missingView(podcastView, R.id.iv_top_image)
                val authorName = ViewFinder.findChildViewById<TextView>(podcastView, R.id.tv_author_name)
                    ?: throw missingView(podcastView, R.id.tv_author_name)
                val authorTitle = ViewFinder.findChildViewById<TextView>(podcastView, R.id.tv_author_title)
                    ?: throw missingView(podcastView, R.id.tv_author_title)
                val heading = ViewFinder.findChildViewById<TextView>(podcastView, R.id.tv_heading)
                    ?: throw missingView(podcastView, R.id.tv_heading)
                val label = ViewFinder.findChildViewById<TextView>(podcastView, R.id.tv_label)
                    ?: throw missingView(podcastView, R.id.tv_label)
                val time = ViewFinder.findChildViewById<TextView>(podcastView, R.id.tv_time)
                    ?: throw missingView(podcastView, R.id.tv_time)
                val card = com.lansano.otpublishers.headless.databinding.StoryItemBinding(podcastView as ConstraintLayout,
                    play, topImage, authorName, authorTitle, heading, label, time)
                PodcastCardHolder(this, VideoPlayerBinding(view as ConstraintLayout, blockTitle, card))
            }
            // The main story holder gets the shared video container and playback settings, which
            // the slideshow teardown in onViewRecycled later releases.
            R.layout.item_eds_component_main_story -> MediaSlotViewHolder(MainArticleBinding.bindMainArticle(view), videoContainer, videoListConfig)
            // The row holder receives this adapter so that the row bind can copy its shared fields
            // into each nested column adapter.
            R.layout.item_eds_layout_row -> ParentAwareHolder(this, view)
            R.layout.item_eds_component_latest_news -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                    ?: throw missingView(view, R.id.bt_read_more)
                val articleList = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_article_list)
                    ?: throw missingView(view, R.id.rv_article_list)
                HorizontalListViewHolder(this, MultiLayoutBinding(view as ConstraintLayout as ViewGroup, blockTitle as View, readMore as View, articleList as View))
            }
            R.layout.item_eds_home_images_with_slider -> {
                val indicator = ViewFinder.findChildViewById<LinearLayout>(view, R.id.ly_indicator_container)
                    ?: throw missingView(view, R.id.ly_indicator_container)
                val pager = ViewFinder.findChildViewById<ViewPager2>(view, R.id.view_pager)
                    ?: throw missingView(view, R.id.view_pager)
                CarouselViewHolder(this, VideoPlayerBinding(view as ConstraintLayout, indicator, pager))
            }
            R.layout.item_eds_component_grid_group -> {
                val groupList = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_group_list)
                    ?: throw missingView(view, R.id.rv_group_list)
                ListItemViewHolder(this, RecyclerBinding(view as ConstraintLayout, groupList))
            }
            R.layout.item_eds_component_standard_combo -> SectionHolder(com.lansano.otpublishers.headless.databinding.VendorListItemBinding.bindBlock(view), videoContainer, videoListConfig)
            R.layout.item_eds_article_row -> {
                val articleRow = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_article_row)
                    ?: throw missingView(view, R.id.rv_article_row)
                HorizontalListViewHolder2(this, RecyclerBinding(view as ConstraintLayout, articleRow))
            }
            R.layout.item_eds_component_podcast_cards -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<TextView>(view, R.id.btn_read_more)
                    ?: throw missingView(view, R.id.btn_read_more)
                val podcastList = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_podcast_list)
                    ?: throw missingView(view, R.id.rv_podcast_list)
                OrientedListViewHolder(this, MultiLayoutBinding(view as ConstraintLayout, blockTitle, readMore, podcastList))
            }
            R.layout.item_eds_component_article_row -> RowBlockHolder(ArticleRowBinding.bindArticleRow(view), listener)
            R.layout.item_eds_component_featured_card_list -> NestedListViewHolder(MultiLayoutBinding.bindBlockCard(view))
            R.layout.item_eds_component_poll_questions_answer -> {
                val blockTitle = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_block_title)
                    ?: throw missingView(view, R.id.bt_block_title)
                val readMore = ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.bt_read_more)
                    ?: throw missingView(view, R.id.bt_read_more)
                val contentContainer = ViewFinder.findChildViewById<FrameLayout>(view, R.id.content_container)
                    ?: throw missingView(view, R.id.content_container)
                val placeholderImage = ViewFinder.findChildViewById<View>(view, R.id.placeholder_image)
                    ?: throw missingView(view, R.id.placeholder_image)
                val progressBar = ViewFinder.findChildViewById<ProgressBar>(view, R.id.progressBar)
                    ?: throw missingView(view, R.id.progressBar)
                // The poll layout's root is a LinearLayout, and it fills both the root slot and
                // the last slot of the binding.
                val root = view as LinearLayout
                val binding = com.lansano.otpublishers.headless.databinding.VendorListItemBinding(root, blockTitle, readMore,
                    contentContainer, placeholderImage, progressBar, root)
                WebViewHolder(this, binding)
            }
            R.layout.item_eds_photo_block_container -> {
                val btnLeft = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_left)
                    ?: throw missingView(view, R.id.btn_left)
                val btnRight = ViewFinder.findChildViewById<ImageView>(view, R.id.btn_right)
                    ?: throw missingView(view, R.id.btn_right)
                val indicator = ViewFinder.findChildViewById<LinearLayout>(view, R.id.ly_indicator_container)
                    ?: throw missingView(view, R.id.ly_indicator_container)
                val scrollHost = ViewFinder.findChildViewById<NestedScrollableHost>(view, R.id.nested_scrollable_host)
                    ?: throw missingView(view, R.id.nested_scrollable_host)
                val pager = ViewFinder.findChildViewById<ViewPager2>(view, R.id.view_pager)
                    ?: throw missingView(view, R.id.view_pager)
                CarouselViewHolder2(this, PhotoBlockContainerBinding(view as ConstraintLayout, btnLeft, btnRight, indicator, scrollHost, pager))
            }
            // The native ad holder takes the raw view and finds its own children.
            R.layout.item_eds_native_ad_layout -> NativeAdViewHolder(view)
            R.layout.item_eds_layout_group -> {
                val nodesList = ViewFinder.findChildViewById<RecyclerView>(view, R.id.rv_nodes)
                    ?: throw missingView(view, R.id.rv_nodes)
                NestedListViewHolder2(this, RecyclerBinding(view as ConstraintLayout, nodesList))
            }
            // The ranked combo holder is given the listener, autoPlay value and image loader as
            // they are at creation time, and later binds pass only the node.
            R.layout.item_eds_component_ranked_combo -> RankedComboViewHolder(com.lansano.otpublishers.headless.databinding.NewsItemBinding.bind(view), listener, autoPlay, glide)
            R.layout.item_eds_vertical_video_carousel -> VideoBlockViewHolder(this, VideoRowBinding.bindVideoRow(view))
            else -> TitleViewHolder(view)
        }
    }

    /**
     * Only main-story holders trigger the teardown. The slideshow state is global, so recycling
     * any main-story holder clears it, whichever holder set it up.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // Main story slideshows share global state that is torn down when their holder is recycled.
        if (holder is MediaSlotViewHolder) {
            // Pending advance callbacks are removed before the handler reference is dropped. Once
            // the handler is null it could no longer be reached to cancel a task that would still
            // fire later.
            val runnable = SlideshowState.advanceTask
            if (runnable != null) {
                SlideshowState.handler?.removeCallbacks(runnable)
            }
            SlideshowState.handler = null
            SlideshowState.advanceTask = null
            // The page callback is unregistered from the pager before both references are cleared,
            // for the same reason: afterwards there would be no pager left to unregister from.
            val callback = SlideshowState.pageListener
            if (callback != null) {
                SlideshowState.pager?.unregisterOnPageChangeCallback(callback)
            }
            SlideshowState.pageListener = null
            SlideshowState.pager = null
            // Each active player is released before the map is cleared, so no player is dropped
            // from the map while still holding its resources.
            val playerPool = SlideshowState.adapter
            if (playerPool != null) {
                val players = playerPool.activePlayers
                for (player in players.values) {
                    player.release()
                }
                players.clear()
            }
            SlideshowState.adapter = null
        }
    }
}
