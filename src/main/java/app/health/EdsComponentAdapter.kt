/*
 * Renders a list of NodeWrapper items in a RecyclerView, with one card layout per kind of
 * component. getItemViewType turns each item into a layout resource id, and that id serves as both
 * the view type and the layout that onCreateViewHolder inflates. onCreateViewHolder looks up the
 * child views each layout needs, fails fast when one is absent, and wraps them in a matching
 * holder. onBindViewHolder fills that holder from the item's posts, child nodes or text. The
 * "layout/row" kind builds one nested EdsComponentAdapter per column from this adapter's own
 * settings, and visiblePosition and visibleCount are passed on to the main-story and
 * standard-combo holders.
 */
package app.health

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.CenterSnapHelper
import app.article.ClickDispatcher
import app.article.ClickHandler
import app.core2.AnalyticsDelegate
import androidx.appcompat.widget.LinearLayoutCompat.LayoutParams as WeightedLayoutParams
import app.home2.DiffCallback
import app.home2.MediaSlotViewHolder
import app.home2.NestedListViewHolder
import app.home2.NodeBlockViewHolder
import app.home2.PostCardBinder
import app.home2.RankedComboViewHolder
import app.home2.RowBlockHolder
import app.home2.SectionHolder
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import app.ui.binding.ArticleListCardsBinding
import app.ui.binding.ArticleRowBinding
import app.ui.binding.LoadingItemBinding
import app.ui.binding.MainArticleBinding
import app.ui.binding.MultiLayoutBinding
import app.ui.binding.ScreenBinding
import app.ui.binding.VideoPlayerBinding
import app.ui.binding.VideoRowBinding
import app.ui.binding.VideoTimeBinding
import app.util2.AppUtils
import ads.NativeAdViewHolder
import com.bumptech.glide.RequestManager
import com.alsavio.custom.SimplePlayerView
import com.lansano.otpublishers.headless.UI.TVUI.adapter.CarouselSnapRunnable
import com.lansano.otpublishers.headless.UI.TVUI.adapter.BookCarouselAdapter
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.newsletter.NewsletterData
import androidx.core.content.ContextCompat
import divider.DividerOrientation
import divider.DividerType
import engagement.EngagementBarBinding
import kotlin.jvm.internal.Ref
import listeners.PostActionListener
import notifications.NotificationClickHandler
import onboard.TitleViewHolder
import app.home.VideoContainer
import androidx.viewbinding.ViewBindings as ViewLookup

/**
 * Items are diffed with DiffCallback.nodeCallback, cast to an ItemCallback of NodeWrapper. Several
 * holders keep a reference to this adapter and read glideManager, listener, screenWidth and
 * useThumbnails from it at bind time. Because useThumbnails is a var, a change to it shows up only
 * in items bound after the change. The ranked-combo holder is the exception: it gets the value
 * once, when it is created.
 */
class EdsComponentAdapter(
    private val screenWidth: Float,
    val glideManager: RequestManager,
    private val videoListConfig: PlaybackSettingsViewModel,
    val listener: PostActionListener,
    private val videoContainer: VideoContainer,
    var useThumbnails: Boolean
) : ListAdapter<NodeWrapper, RecyclerView.ViewHolder>(DiffCallback.nodeCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<NodeWrapper>), AdapterHost {

    /**
     * Lookup data shared by every instance, including the nested column adapters made for layout
     * rows.
     */
    companion object {
        /**
         * Maps a component id to the layout it is inflated with. Since the layout id is also the
         * view type, ids that map to the same layout share a view type and can reuse each other's
         * holders. "section/block-combo" and "section/standard-combo" both end up in
         * SectionHolder. Ids missing from the map fall back to R.layout.empty_layout in
         * getItemViewType.
         */
        private val layoutByComponentId = mapOf(
            "section/hero" to R.layout.item_eds_component_hero,
            "section/ranked-combo" to R.layout.item_eds_component_ranked_combo,
            "section/article-row" to R.layout.item_eds_component_article_row,
            "section/book-carousel" to R.layout.item_eds_component_book_carousel,
            "section/newsletter-list" to R.layout.item_eds_component_newsletter_list,
            "section/article-list-new" to R.layout.item_eds_component_article_list_new,
            "section/video-row" to R.layout.item_eds_component_video_row,
            "section/opinion-block" to R.layout.item_eds_component_opinion_block,
            "section/icon-list" to R.layout.item_eds_component_icon_list,
            "section/standard-combo" to R.layout.item_eds_component_standard_combo,
            "section/block-combo" to R.layout.item_eds_component_standard_combo, // Same layout as standard-combo
            "section/article-list" to R.layout.item_eds_home_readers_stories_section,
            "section/article-list-cards" to R.layout.item_eds_component_article_list_cards,
            "section/large-video-combo" to R.layout.item_eds_component_large_video_combo,
            "section/featured-card-list" to R.layout.item_eds_component_featured_card_list, // "Featured Card List" type
            "section/main-story" to R.layout.item_eds_component_main_story,
            "section/ad" to R.layout.item_eds_native_ad_layout,
            "health-disclaimer" to R.layout.item_eds_health_disclaimer,
            "layout/row" to R.layout.item_eds_layout_row,
        )
    }

    /**
     * Set through setCurrentPosition from AdapterHost callers and read by currentPosition. It is
     * also passed to the main-story and standard-combo holders on each bind.
     */
    @JvmField
    var visiblePosition = 0

    /**
     * Returned by previousPosition and passed beside visiblePosition to the main-story and
     * standard-combo holders. It starts at 0; as a public JVM field, other code can assign it
     * directly.
     */
    @JvmField
    var visibleCount: Int = 0

    /**
     * Stores the position as given, with no range check against itemCount. Holders see the new
     * value only when they are next bound.
     */
    override fun setCurrentPosition(position: Int) {
        visiblePosition = position
    }

    /**
     * Returns the value last stored by setCurrentPosition, or 0 before any call.
     */
    override fun currentPosition(): Int {
        return visiblePosition
    }

    /**
     * Returns visibleCount, which setCurrentPosition leaves unchanged, so this value doesn't
     * follow calls to setCurrentPosition.
     */
    override fun previousPosition(): Int {
        return visibleCount
    }


    /**
     * The video-combo check runs before the map lookup and overrides any component id. For
     * example, an item whose resolved id is "section/hero" and that isn't a video combo gets
     * R.layout.item_eds_component_hero. An unknown id gets R.layout.empty_layout. Neither
     * empty_layout nor item_eds_component_video_standard_combo has a branch in onCreateViewHolder
     * or onBindViewHolder, so both get the fallback holder and are not bound.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item.isVideoCombo() -> R.layout.item_eds_component_video_standard_combo
            else -> layoutByComponentId[item.resolveCompId()] ?: R.layout.empty_layout
        }
    }

    /**
     * The view type is recomputed from the position, not read from the holder. Each branch casts
     * the holder to the class that onCreateViewHolder returns for that layout, so the two when
     * blocks must stay paired; a holder of another class would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = getItem(position)

        when (viewType) {
            R.layout.item_eds_component_hero -> {
                val screenHolder = holder as SectionViewHolder
                val screenAdapter = screenHolder.adapter
                val binding = screenHolder.binding
                // Only the first post of a hero is shown. With no first post, nothing in the card
                // is rebound.
                item.posts?.getOrNull(0)?.let { post ->
                    val primaryAuthor = post.authors[0]
                    // bindAuthor is an extension inside PostCardBinder, so it is reached through
                    // with(PostCardBinder). It writes the first author into the two text views,
                    // using the item's meta.
                    with(PostCardBinder) { binding.titleText.bindAuthor(
                        binding.subtitleText,
                        primaryAuthor, item.meta
                    ) }
                    // Tapping the author text hands the adapter and the first author to
                    // NotificationClickHandler with code 17.
                    binding.titleText.setOnClickListener(
                        NotificationClickHandler(
                            17, screenAdapter, primaryAuthor
                        )
                    )
                    // contentView and footerView are cast to TextView, so the layout must provide
                    // TextViews there or the bind throws.
                    with(PostCardBinder) { (binding.contentView as TextView).bindTitleAndExcerpt(
                        binding.footerView as TextView,
                        post, item.meta
                    ) }
                    // The label is computed from the post converted by asPostEntity, with null
                    // passed as the second argument.
                    PostCardBinder.bindArticleLabel(
                        binding.toolbar as TextView, null,
                        post.asPostEntity()
                    )
                    
                    // The id is resolved once and shared by the card click handler and the
                    // engagement bar, so both report the same component id.
                    val compId = item.resolveCompId()
                    binding.rootView.setOnClickListener(
                        ClickHandler(screenAdapter, post, compId, 5)
                    )

                    // Image loading with GIF support
                    val imageView = binding.headerView as ImageView?
                    val imageViews = listOf(
                        binding.pagerView,
                        binding.recyclerView,
                        binding.headerView,
                        binding.loadingIndicator
                    )
                    // All four image slots are hidden first, because a recycled holder may still
                    // show the slot chosen under the other useThumbnails mode. Only the slot
                    // picked below is made visible again.
                    imageViews.forEach {
                        it?.visibility = View.GONE
                    }

                    // In thumbnail mode the image goes into headerView, which may be null, and in
                    // the other mode into pagerView, cast without a null check. For example, with
                    // useThumbnails false, pagerView becomes visible and headerView stays GONE
                    // from the loop above.
                    val imageTarget = if (screenAdapter.useThumbnails) {
                        imageView
                    } else {
                        binding.pagerView as ImageView
                    }
                    // Glide loads the post's thumbNailGif and shows R.drawable.epoch_logo if the
                    // load fails. The view is made visible right away, without waiting for the
                    // load to finish. Nothing is loaded or shown when the chosen slot is null.
                    imageTarget?.let { view ->
                        screenAdapter.glideManager
                            .load(post.thumbNailGif)
                            .error(R.drawable.epoch_logo)
                            .into(view)
                        view.visibility = View.VISIBLE
                    }

                    // Engagement bar
                    val engagementBinding = binding.tabsOrToolbar as EngagementBarBinding
                    // The delegate wraps the engagement bar binding and binds the post with this
                    // adapter's listener and the same compId used for the card click.
                    val engagementDispatcher = AnalyticsDelegate(engagementBinding)
                    engagementDispatcher.bindPost(post, screenAdapter.listener, compId)
                }
            }



            // A layout row is drawn as a horizontal set of columns. Each column is either a nested
            // list of the column node's children or a vertical divider line.
            R.layout.item_eds_layout_row -> {
                // Unlike the type lookup, this branch compares item.compId directly, so an item
                // whose resolved id is "layout/row" but whose compId differs gets an empty row.
                val layoutHolder = holder as ItemViewHolder2
                // Handle row type - horizontal list
                if (item.compId == "layout/row"){
                    // If the view found isn't a LinearLayoutCompat, the bind returns early and
                    // adds no columns.
                    val linearLayout = layoutHolder.itemView.rootView as? LinearLayoutCompat ?: return
                    // Column i takes weight parsedWidths[i]. Divider columns still use up their
                    // index, so weights line up with node positions, not with the lists created.
                    // For example, with nodes [A, divider, B], A uses weight 0 and B uses weight
                    // 2.
                    val parsedWidths = item.getColumnWeights()
                    // Clearing first keeps a recycled row from stacking the previous item's
                    // columns before the new ones.
                    linearLayout.removeAllViews()
                    (item.nodes ?: emptyList()).forEachIndexed { colIndex, node ->
                        if (node.nodes?.firstOrNull()?.compId != "section/divider") {
                            // A fresh RecyclerView with a vertical LinearLayoutManager is created
                            // for every column on every bind; none is reused.
                            val recyclerView = RecyclerView(layoutHolder.itemView.context)

                            // The holder's adapter is this row's owning adapter. Its settings are
                            // copied so each column renders the same way.
                            val nestedAdapter = layoutHolder.adapter
                            val weight = parsedWidths[colIndex]
                            recyclerView.layoutManager = LinearLayoutManager(layoutHolder.itemView.context)
                            // The column adapter is a new instance, so its visiblePosition and
                            // visibleCount start at 0 and don't follow this adapter's values.
                            val columnAdapter = EdsComponentAdapter(
                                screenWidth = nestedAdapter.screenWidth,
                                glideManager = nestedAdapter.glideManager,
                                videoListConfig = nestedAdapter.videoListConfig,
                                listener = nestedAdapter.listener,
                                videoContainer = nestedAdapter.videoContainer,
                                useThumbnails = nestedAdapter.useThumbnails
                            )
                            // The column's child nodes become the nested list. They are rendered
                            // through getItemViewType again, so rows can nest inside rows.
                            columnAdapter.submitList(node.nodes)
                            recyclerView.adapter = columnAdapter

                            // A width of 0 with a weight lets LinearLayoutCompat share out the
                            // free width by weight. For example, weights 2 and 1 give the columns
                            // two thirds and one third of the space.
                            val params = WeightedLayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT,
                                weight
                            )
                            recyclerView.layoutParams = params
                            linearLayout.addView(recyclerView)
                        } else{
                            // The divider has weight 0, wraps its width and fills the row height,
                            // so it takes no share of the weighted space.
                            val verticalLineDivider = EETDivider(layoutHolder.itemView.context)
                            verticalLineDivider.layoutParams = WeightedLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                0f,
                            )
                            // A solid, vertical line with stroke width 1 in the gray_30 color,
                            // read through ContextCompat for the divider's context.
                            verticalLineDivider.dividerType = DividerType.SOLID
                            verticalLineDivider.orientation = DividerOrientation.VERTICAL
                            verticalLineDivider.strokeWidth = 1f
                            verticalLineDivider.dividerColor = ContextCompat.getColor(verticalLineDivider.context,
                                R.color.gray_30
                            )
                            linearLayout.addView(verticalLineDivider)
                        }
                    }
                }
            }

            // All binding of the ranked combo is done by RankedComboViewHolder.bind2.
            R.layout.item_eds_component_ranked_combo -> {
                val comboHolder = holder as RankedComboViewHolder
                comboHolder.bind2(item)
            }

            // The main-story holder gets this adapter's listener, Glide manager, thumbnail mode
            // and both visibility values as arguments, not through a reference to the adapter.
            R.layout.item_eds_component_main_story -> {
                val storyHolder = holder as MediaSlotViewHolder
                storyHolder.bindNode(item, listener, glideManager,useThumbnails, visibleCount, visiblePosition)
            }

            // The book carousel is an endless-looking horizontal list of book posters built from
            // the main node's bookCarouselData.
            R.layout.item_eds_component_book_carousel -> {
                val carouselHolder = holder as ListenerViewHolder
                val binding = carouselHolder.binding
                val context = binding.root.context

                // The header view is bound from the item, and the node found is used only for its
                // compId, with an empty string when the node or its id is null.
                val blockTitleNode =
                    PostCardBinder.findBlockTitleNode(binding.blockTitle, item, carouselHolder.listener)

                // Items without a main node or without carousel data give null, which is handled
                // like an empty list below.
                val bookCarouselData = item.getMainNode()?.bookCarouselData

                // Filter out posts with empty posters
                val filteredBookData = bookCarouselData?.filter { post ->
                    !post.poster.isNullOrEmpty()
                }

                // Only posts with a non-empty poster are kept. When none remain, the block title
                // is hidden and the list's adapter and listeners are left as they are.
                binding.videoRowList.apply {
                    if (!filteredBookData.isNullOrEmpty()) {
                        // This mutable holder, starting at -1, is shared with the scroll listener
                        // so the tracked position outlives single callbacks.
                        val currentPosition = Ref.IntRef().apply { element = -1 }
                        // The carousel adapter is told there are 20 copies of the list. For
                        // example, 5 books give 100 positions, lastRealItemCount is 100 − 5 = 95,
                        // and the middle is 50.
                        val realItemCount = filteredBookData.size * 20
                        val realListableCount = filteredBookData.size
                        // This is the start of the last full copy of the list; with 5 books it is
                        // 95.
                        val lastRealItemCount = realItemCount - realListableCount

                        val carouselAdapter = BookCarouselAdapter(
                            blockTitleNode?.compId ?: "",
                            filteredBookData,
                            realItemCount,
                            carouselHolder.listener
                        )

                        // Horizontal and not reversed. The same manager is given to the snap
                        // runnable and the scroll listener below.
                        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        adapter = carouselAdapter
                        this.layoutManager = layoutManager

                        // A new snap helper is made on each bind and attached below.
                        val snapHelper = CenterSnapHelper(RecyclerView.HORIZONTAL)
                        // Listeners left from an earlier bind of this holder are cleared
                        // before the snap helper gets the RecyclerView. Exceptions from this step
                        // are ignored so the rest of the carousel still binds.
                        try {
                            // SnapHelper.attachToRecyclerView throws if the RecyclerView already
                            // has an OnFlingListener, so the fling listener from an earlier bind
                            // must be cleared before attaching.
                            setOnFlingListener(null)
                            clearOnScrollListeners()
                            clearOnChildAttachStateChangeListeners()
                            // Attaching sets the snap helper's own fling and scroll listeners on
                            // the list.
                            snapHelper.attachToRecyclerView(binding.videoRowList)
                        } catch (e: Exception) {
                        }

                        // Start in the middle so the carousel can scroll both ways
                        val middlePosition = realItemCount / 2
                        // Jumps straight to the middle copy without animation. For example, with 5
                        // books it goes to position 50, leaving 50 positions on the left and 49 on
                        // the right.
                        scrollToPosition(middlePosition)
                        // Posting defers the snap until after the RecyclerView's next layout pass,
                        // when the item at middlePosition has been laid out. The runnable also
                        // gets the holder and the value 4.
                        post(CarouselSnapRunnable(layoutManager, middlePosition, snapHelper, carouselHolder, 4))

                        // It is added after the clear calls above, so when they succeed, each bind
                        // leaves only one transformer attached.
                        val transformer = PagerTransformer(0)
                        addOnChildAttachStateChangeListener(transformer)

                        // The listener gets the shared position holder, the adapter and the three
                        // counts from above, for example 5, 95 and 50 for five books.
                        addOnScrollListener(CarouselScrollListener(layoutManager, currentPosition, carouselAdapter, realListableCount, lastRealItemCount, middlePosition))
                    } else {
                        binding.blockTitle.visibility = View.GONE
                    }
                }
            }

            // The video row is a horizontal list of the block's posts, with left and right arrows
            // shown only in thumbnail mode.
            R.layout.item_eds_component_video_row -> {
                val videoRowHolder = holder as EngagementViewHolder
                val binding = videoRowHolder.binding
                // The block header is bound into binding.shareButton, and the node returned
                // supplies the posts and compId. Without that node or its posts, nothing below
                // runs.
                val blockTitleNode = PostCardBinder.findBlockTitleNode(
                    binding.shareButton,
                    item,
                    videoRowHolder.listener
                )

                // Setup video row RecyclerView
                blockTitleNode?.posts?.let { posts ->
                    binding.root.context
                    (binding.readingTimeLabel as RecyclerView).adapter = PostListAdapter(blockTitleNode.compId ?: "", videoRowHolder.listener, 1).apply {
                        // A new PostListAdapter is created for every bind and filled through its
                        // ListAdapter submitList.
                        submitList(posts)
                    }
                    // The layout manager is set after the adapter, so the list lays out
                    // horizontally from its first pass.
                    binding.readingTimeLabel.layoutManager =
                        LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
                    // The arrow buttons' visibility follows this adapter's current useThumbnails,
                    // read through the holder.
                    if (videoRowHolder.adapter.useThumbnails) {
                        binding.commentButton.visibility = View.VISIBLE
                        binding.audioButton.visibility = View.VISIBLE
                    } else {
                        binding.commentButton.visibility = View.GONE
                        binding.audioButton.visibility = View.GONE
                    }
                    // The fixed id "section/video-row" is passed here rather than the block node's
                    // compId. posts.size gives the navigation the item count.
                    PostCardBinder.setupCarouselNavigation(
                        videoRowHolder.listener,
                        "section/video-row", binding.readingTimeLabel,
                        binding.commentButton, binding.audioButton, posts.size
                    )
                }
            }

            // The opinion block is a grid of the block's posts, with the column count taken from
            // resources.
            R.layout.item_eds_component_opinion_block -> {
                val opinionHolder = holder as PostRowViewHolderCompact
                val binding = opinionHolder.binding
                val blockTitleNode = PostCardBinder.findBlockTitleNode(
                    binding.blockTitle,
                    item,
                    opinionHolder.listener
                )

                // Nothing in the grid is rebound when the block node or its posts are null.
                blockTitleNode?.posts?.let { posts ->
                    val context = opinionHolder.itemView.context
                    // The column count comes from a resource and so can change with resource
                    // qualifiers. The adapter's final flag is true only when screenWidth is below
                    // 900 and there are 2 columns. For example, width 800 with 2 columns gives
                    // true, while width 1200 with 2 columns, or width 800 with 1 column, gives
                    // false.
                    val columns = context.resources.getInteger(R.integer.health_opinion_grid_group_column)
                    
                    // Create and configure adapter
                    
                    val adapter = OpinionAdapter(blockTitleNode.compId ?: "", posts, 
                        opinionHolder.listener, opinionHolder.adapter.useThumbnails,opinionHolder.adapter.screenWidth<900 && columns==2)
                    
                    // Configure RecyclerView
                    binding.videoRowList.layoutManager = GridLayoutManager(context, columns)
                    // A new OpinionAdapter is attached on each bind.
                    binding.videoRowList.adapter = adapter
                    // Called with null for both arrow buttons, unlike the video row, so only the
                    // list and the post count are passed.
                    PostCardBinder.setupCarouselNavigation(
                        opinionHolder.listener,
                        blockTitleNode.compId ?: "",
                        binding.videoRowList,
                        null,
                        null,
                        posts.size
                    )

                }
            }

            // The icon list shows the block node's child nodes; it uses the nodes rather than
            // posts.
            R.layout.item_eds_component_icon_list -> {
                val iconListHolder = holder as ListItemViewHolder
                val binding = iconListHolder.binding
                val context = binding.root.context

                // This holder exposes its listener as postActionListener, not listener.
                val blockTitleNode = PostCardBinder.findBlockTitleNode(binding.blockTitle, item, iconListHolder.postActionListener)

                binding.videoRowList.apply {
                    // When the block node or its nodes are null, the list keeps whatever adapter
                    // and layout manager it had before.
                    blockTitleNode?.nodes?.let { nodes ->
                        adapter = SectionAdapter(nodes, iconListHolder.postActionListener)
                        // Thumbnail mode stacks the icons vertically; otherwise they scroll
                        // horizontally.
                        layoutManager = if (iconListHolder.adapter.useThumbnails) {
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        } else {
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        }
                    }
                }
            }

            // Two article cards are filled from the first two posts of the block.
            R.layout.item_eds_component_article_list_cards -> {
                val postHolder = holder as PostViewHolder2
                val binding = postHolder.binding
                val blockTitleNode = PostCardBinder.findBlockTitleNode(binding.btBlockTitle, item, postHolder.listener)
                // With fewer than two posts nothing is bound and the cards keep their old content.
                // Posts after the second are ignored.
                blockTitleNode?.posts?.let { posts ->
                    if (posts.size >= 2) {
                        // The tag and meta are stored on the holder from the block node, so both
                        // cards share the same compId and meta.
                        postHolder.tag = blockTitleNode.compId ?: ""
                        postHolder.meta = blockTitleNode.meta
                        // The first post fills the first set of image, author, title, heading,
                        // excerpt and engagement views.
                        postHolder.bind(
                            posts[0],
                            binding.ivImageTopArticleDetail,
                            binding.tvAuthorName,
                            binding.tvAuthorTitle,
                            binding.tvHeading,
                            binding.tvExcerpt,
                            binding.engagementBar
                        )
                        // The second post fills the views whose ids end in 2.
                        postHolder.bind(
                            posts[1],
                            binding.ivImageTopArticleDetail2,
                            binding.tvAuthorName2,
                            binding.tvAuthorTitle2,
                            binding.tvHeading2,
                            binding.tvExcerpt2,
                            binding.engagementBar2
                        )
                        // Each card gets its label from its own post, with null passed as the
                        // second argument.
                        PostCardBinder.bindArticleLabel(binding.tvLabel, null, posts[0].asPostEntity())
                        PostCardBinder.bindArticleLabel(binding.tvLabel2, null, posts[1].asPostEntity())
                    }
                }
            }
            

            // The large video combo shows the first post as the featured item and the remaining
            // posts in a horizontal list.
            R.layout.item_eds_component_large_video_combo -> {
                val buttonHolder = holder as ButtonViewHolder
                val binding = buttonHolder.binding
                // The block header is bound into binding.detail2. A null node, null posts or an
                // empty list skips the rest of the bind.
                val blockTitleNode =
                    PostCardBinder.findBlockTitleNode(binding.detail2, item, buttonHolder.postActionListener)
                // Only non-empty lists go on, so posts[0] is safe to read below.
                blockTitleNode?.posts?.takeIf { it.isNotEmpty() }?.let { posts ->
                    val context = binding.btnRight.context
                    context.let { context ->

                        val imageView = binding.btnLeft as ImageView
                        // The first post's thumbNailGif is loaded into btnLeft, cast to ImageView,
                        // through the adapter's Glide manager.
                        PostCardBinder.loadImage(buttonHolder.adapter.glideManager, posts[0].thumbNailGif, imageView)
                        // topImage and detail1 are cast to TextView to take the first post's title
                        // and excerpt.
                        with(PostCardBinder) { (binding.topImage as TextView).bindTitleAndExcerpt(
                            binding.detail1 as TextView,
                            posts[0], item.meta) }
                        // The first post's first author is written into rootView and blockTitle,
                        // both cast to TextView.
                        with(PostCardBinder) { (binding.rootView as TextView).bindAuthor(
                            binding.blockTitle as TextView,
                            posts[0].authors[0],item.meta
                        ) }
                        // A tap on the root view hands the holder and the first author to
                        // NotificationClickHandler with code 18.
                        binding.rootView.setOnClickListener(NotificationClickHandler(18,buttonHolder,posts[0].authors[0]))
                        // When the first post has no video, the time text is not changed, so a
                        // recycled holder keeps whatever text it showed before.
                        posts[0].video?.let { video ->
                            ((binding.detail3 as VideoTimeBinding).rootView as TextView).text = AppUtils.formatElapsedTime(
                                video.streamStartAt,
                                video.streamEndAt
                            )
                        }
                        // The compId is the empty string when the block node has none. It is
                        // shared by the click handler, the nested list and the navigation.
                        val compId = blockTitleNode.compId ?: ""
                        // btnRight opens the first post through ClickHandler with code 6.
                        binding.btnRight.setOnClickListener(
                            ClickHandler(buttonHolder, posts[0], compId, 6)
                        )

                        (binding.recyclerView as RecyclerView).apply {
                            // subList is a view over posts from index 1 to the end. For example, 4
                            // posts give 3 list items, and a single post gives an empty list.
                            val articleList = posts.subList(1, posts.size)
                            // A new PostListAdapter2 is created on each bind, with mode 0.
                            adapter = PostListAdapter2(compId, articleList, buttonHolder.postActionListener, 0)
                            layoutManager = LinearLayoutManager(
                                context,
                                RecyclerView.HORIZONTAL, false
                            )
                            // The navigation is wired to this nested list with no arrow buttons,
                            // and its count is the number of posts after the first.
                            PostCardBinder.setupCarouselNavigation(
                                buttonHolder.postActionListener,
                                compId,
                                this,
                                null,
                                null,
                                articleList.size
                            )
                        }

                    }
                }
            }

            // Standard-combo and block-combo items both arrive here and are bound with this
            // adapter's settings and both visibility values.
            R.layout.item_eds_component_standard_combo -> {
                (holder as SectionHolder).bindBlock(item, listener,glideManager,useThumbnails,visibleCount,visiblePosition)
            }

            // RowBlockHolder fills its row from the whole item.
            R.layout.item_eds_component_article_row -> {
                val sectionHolder = holder as RowBlockHolder
                sectionHolder.bindNode(item)
            }

            // The first post is shown as a lead card, and the rest go into a vertical list under
            // it.
            R.layout.item_eds_component_article_list_new -> {
                val newsletterHolder = holder as NewsletterViewHolder2
                val binding = newsletterHolder.binding
                // topItem is cast to View for the header lookup. The node returned supplies the
                // posts and compId.
                val blockTitleNode =
                    PostCardBinder.findBlockTitleNode(binding.topItem as View, item, newsletterHolder.listener)
                val posts = blockTitleNode?.posts
                // Nothing is bound when there are no posts, so the firstOrNull below always finds
                // a post.
                if (!posts.isNullOrEmpty()) {
                    posts.firstOrNull()?.let { firstPost ->
                        val compId = blockTitleNode.compId ?: ""
                        // thumbnail must be an ImageView for the cast to succeed.
                        val imageView = binding.thumbnail as ImageView
                        // The image is loaded through the Glide manager of the holder's owner.
                        PostCardBinder.loadImage(newsletterHolder.owner.glideManager, firstPost.thumbNailGif, imageView)
                        // The label is computed from the first post, with null passed as the first
                        // argument.
                        with(PostCardBinder) { (binding.excerpt as TextView).bindPostLabel(null, firstPost) }
                        // authorTitle and authorName are cast to TextView to take the first post's
                        // title and excerpt with the item's meta.
                        with(PostCardBinder) { (binding.authorTitle as TextView).bindTitleAndExcerpt(
                            binding.authorName as TextView, firstPost, item.meta) }
                        // The title view is used as the engagement bar binding and bound like the
                        // hero's bar, with the holder's listener and this block's compId.
                        val engagementBinding = binding.title as EngagementBarBinding
                        val engagementDispatcher = AnalyticsDelegate(engagementBinding)
                        engagementDispatcher.bindPost(firstPost, newsletterHolder.listener, compId)
                        // drop returns a new list without the first post; with a single post it is
                        // empty.
                        val articleList = posts.drop(1)
                        (binding.divider as RecyclerView).adapter =
                            com.lansano.otpublishers.headless.UI.TVUI.adapter.ArticleListRowAdapter(
                                blockTitleNode,
                                articleList,
                                newsletterHolder.listener
                            )
                        // The remaining posts are stacked vertically, below the lead card.
                        binding.divider.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)

                        // Set click listener for the whole item
                        binding.root.setOnClickListener(
                            ClickHandler(
                                newsletterHolder,
                                firstPost,
                                compId,
                                4
                            )
                        )
                    }
                }
            }

            // Each child node of the block is shown as a newsletter entry once it has been paired
            // with newsletter data.
            R.layout.item_eds_component_newsletter_list -> {
                val articleHolder = holder as PostRowViewHolder
                val binding = articleHolder.binding
                val context = binding.root.context
                // Without a block node or its child nodes, the list isn't rebound.
                val blockTitleNode =
                    PostCardBinder.findBlockTitleNode(binding.blockTitle, item, articleHolder.listener)
                blockTitleNode?.nodes?.let { nodes ->
                    val newsLetterAdapter = articleHolder.adapter
                    // The newsletter list comes from the block node's own newsletterData.
                    val newsletters = blockTitleNode.newsletterData.newsletters
                    // Each node keeps only its own newsletter, when one matches its id
                    val sourceList: List<NodeWrapper> = nodes.map {
                        // The first newsletter whose listId equals the node id replaces that
                        // node's newsletterData. This changes the node objects in place, so the
                        // change remains on later binds. For example, with node ids [a, b] and
                        // listIds [b, c], node b ends up holding only newsletter b and node a is
                        // left unchanged.
                        newsletters.firstOrNull { newsletter -> newsletter.listId == it.id }
                            ?.let { nListOf -> it.newsletterData = NewsletterData(listOf(nListOf)) }
                        // The map returns the same node objects, mutated or not; it doesn't copy
                        // them.
                        it
                    }
                    binding.videoRowList.apply {
                        // A node is kept when its newsletterData holds any newsletter. This
                        // includes data it had before this bind, not only data paired above.
                        val articleList = sourceList.filter {
                            it.newsletterData.newsletters.isNotEmpty()
                        }
                        // A new NewsletterAdapter is built on each bind from the kept nodes and
                        // the current thumbnail mode.
                        adapter = NewsletterAdapter(articleList, articleHolder.listener, newsLetterAdapter.useThumbnails)
                        // Thumbnail mode lists newsletters vertically; otherwise they scroll
                        // horizontally.
                        layoutManager =
                            if (newsLetterAdapter.useThumbnails) LinearLayoutManager(
                                context,
                                LinearLayoutManager.VERTICAL, false
                            )
                            else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    }
                }

            }

            // Items with the "section/article-list" id arrive here, since that id maps to the
            // readers-stories layout.
            R.layout.item_eds_home_readers_stories_section -> {
                val readerStoriesHolder = holder as NodeBlockViewHolder
                readerStoriesHolder.bindNode(item, listener,glideManager,useThumbnails)
            }

            // The featured card list holder binds the whole item with this adapter's Glide manager
            // and listener.
            R.layout.item_eds_component_featured_card_list -> {
                val featuredHolder = holder as NestedListViewHolder
                featuredHolder.bind(item, glideManager, listener)

            }

            // The ad unit id comes from the item's meta and may be null when the meta or ad
            // settings are absent. It is passed as it is, together with the item's custom
            // targeting.
            R.layout.item_eds_native_ad_layout -> {
                (holder as NativeAdViewHolder).loadNativeAd(
                    item.meta?.adSetting?.adsUnid,
                    item.adCustomTarget
                )
            }

            // The health disclaimer shows an HTML description and a title that can be tapped.
            R.layout.item_eds_health_disclaimer -> {
                val healthDisclaimerHolder = holder as BindingViewHolder
                val binding = healthDisclaimerHolder.binding
                // A null description becomes an empty string, which gives empty text.
                val htmlString = item.desc ?: ""
                val descriptionView = binding.overlay as TextView
                val titleTextView = binding.content as TextView
                // toString on the parsed HTML keeps the plain text and drops all spans, so links
                // and styling in the description don't show. The two-argument fromHtml used here
                // needs API level 24 or higher.
                descriptionView.text = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY).toString()
                // The title stays a Spanned so the underline from the u tag is shown. A null title
                // is rendered as the word "null" by the string template.
                titleTextView.text = Html.fromHtml("<u>${item.title}</u>", Html.FROM_HTML_MODE_LEGACY)
                // Tapping the title passes code 9, the item and the holder to ClickDispatcher.
                titleTextView.setOnClickListener(ClickDispatcher(9, item, healthDisclaimerHolder))
            }

            else -> {

            }

        }
    }

    /**
     * The layout is inflated from viewType because getItemViewType returns layout resource ids.
     * Each branch checks that the children its binding needs are present, builds the binding and
     * returns the holder that onBindViewHolder casts to for that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater comes from the parent's context, so the views use that context's theme.
        val levelInflater = android.view.LayoutInflater.from(parent.context)
        // The view is inflated without attaching, since RecyclerView adds it itself. The fallback
        // branch discards this view.
        val componentView = levelInflater.inflate(viewType, parent, false)

        // Thrown when a view the layout must contain is absent
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + componentView.resources.getResourceName(id)
        )

        // The local missingView returns Nothing, so using it after an elvis operator gives a
        // non-null view type. Lookups whose results aren't kept are presence checks only, and they
        // fail at creation with the resource name instead of failing later during bind.
        when (viewType) {
            R.layout.item_eds_component_hero -> {
                // The barrier is only checked, not stored.
                ViewLookup.findChildViewById<Barrier>(componentView, R.id.barrier_author)
                    ?: missingView(R.id.barrier_author)
                val engagementBarView = ViewLookup.findChildViewById<View>(componentView, R.id.engagement_bar)
                    ?: missingView(R.id.engagement_bar)
                // The included engagement bar view is wrapped by EngagementBarBinding.bind.
                val engagementBar = EngagementBarBinding.bind(engagementBarView)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.engagement_bar_container)
                    ?: missingView(R.id.engagement_bar_container)
                val ivBottomImage = ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_bottom_image)
                    ?: missingView(R.id.iv_bottom_image)
                val ivLeftImage = ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_left_image)
                    ?: missingView(R.id.iv_left_image)
                // This is the only lookup in this branch without a missingView fallback, so the
                // layout may leave this view out and the binding then gets null.
                val ivRightImage = ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_right_image)
                val ivTopImage = ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_top_image)
                    ?: missingView(R.id.iv_top_image)
                val tvAuthorName = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_name)
                    ?: missingView(R.id.tv_author_name)
                val tvAuthorTitle = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_title)
                    ?: missingView(R.id.tv_author_title)
                val tvExcerpt = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_excerpt)
                    ?: missingView(R.id.tv_excerpt)
                val tvHeading = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_heading)
                    ?: missingView(R.id.tv_heading)
                val tvLabel = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_label)
                    ?: missingView(R.id.tv_label)
                // The root view is cast to ConstraintLayout, so a layout with another root class
                // throws ClassCastException here.
                val binding = ScreenBinding(
                    componentView as ConstraintLayout, engagementBar, ivBottomImage, ivLeftImage,
                    ivRightImage, ivTopImage, tvAuthorName, tvAuthorTitle, tvExcerpt, tvHeading, tvLabel
                )
                // The holder gets this adapter, which the hero bind reads for Glide, thumbnail
                // mode and the listener.
                return SectionViewHolder(this, binding)
            }

            // The opinion block needs a block title container and one RecyclerView.
            R.layout.item_eds_component_opinion_block -> {
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                val recyclerView = ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.recycler_view)
                    ?: missingView(R.id.recycler_view)
                // VideoRowBinding, made of a root, a block title and a list, is reused by the
                // opinion, book carousel, icon list and newsletter layouts. Only the list id
                // differs between them.
                val binding = VideoRowBinding(componentView as ConstraintLayout, btBlockTitle, recyclerView)
                return PostRowViewHolderCompact(this, binding, listener)
            }

            // The barrier, read-more container, divider, player view, label and engagement
            // container are only checked to exist.
            R.layout.item_eds_component_large_video_combo -> {
                ViewLookup.findChildViewById<Barrier>(componentView, R.id.barrier_author)
                    ?: missingView(R.id.barrier_author)
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_read_more)
                    ?: missingView(R.id.bt_read_more)
                val engagementBarView = ViewLookup.findChildViewById<View>(componentView, R.id.engagement_bar)
                    ?: missingView(R.id.engagement_bar)
                // For this layout, the engagement bar view is bound as VideoTimeBinding, which
                // supplies the elapsed-time text set in onBindViewHolder.
                val engagementBar = VideoTimeBinding.bind(engagementBarView)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.engagement_bar_container)
                    ?: missingView(R.id.engagement_bar_container)
                ViewLookup.findChildViewById<EETDivider>(componentView, R.id.horizontal_divider)
                    ?: missingView(R.id.horizontal_divider)
                val ivLargeVideoCombo = ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_large_video_combo)
                    ?: missingView(R.id.iv_large_video_combo)
                val rvArticleListItems = ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_article_list_items)
                    ?: missingView(R.id.rv_article_list_items)
                ViewLookup.findChildViewById<SimplePlayerView>(componentView, R.id.sp_large_video_combo)
                    ?: missingView(R.id.sp_large_video_combo)
                val tvAuthorName = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_name)
                    ?: missingView(R.id.tv_author_name)
                val tvAuthorTitle = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_title)
                    ?: missingView(R.id.tv_author_title)
                ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_label)
                    ?: missingView(R.id.tv_label)
                val tvExcerpt = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_large_image_combo_excerpt)
                    ?: missingView(R.id.tv_large_image_combo_excerpt)
                val tvHeading = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_large_video_combo_heading)
                    ?: missingView(R.id.tv_large_video_combo_heading)
                // NewsItemBinding is built from the views kept above, in this argument order.
                val binding = com.lansano.otpublishers.headless.databinding.NewsItemBinding(
                    componentView as ConstraintLayout, btBlockTitle, engagementBar, ivLargeVideoCombo,
                    rvArticleListItems, tvAuthorName, tvAuthorTitle, tvExcerpt, tvHeading
                )
                // The holder gets this adapter, which the bind reads for its Glide manager.
                return ButtonViewHolder(this, binding, listener)
            }

            R.layout.item_eds_component_ranked_combo -> {
                // The binding's own bind does the view lookup for this layout.
                val binding = com.lansano.otpublishers.headless.databinding.NewsItemBinding.bind(componentView)
                // useThumbnails is passed by value when the holder is created, so later changes to
                // the adapter's field don't reach this holder.
                return RankedComboViewHolder(binding, listener,useThumbnails,glideManager)
            }

            // The book carousel needs a block title, a view-all container and the carousel list.
            R.layout.item_eds_component_book_carousel -> {
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_view_all)
                    ?: missingView(R.id.bt_view_all)
                val rvBookCarousel = ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_book_carousel)
                    ?: missingView(R.id.rv_book_carousel)
                val binding = VideoRowBinding(componentView as ConstraintLayout, btBlockTitle, rvBookCarousel)
                // This holder gets no adapter reference; the carousel bind uses only its binding
                // and listener.
                return ListenerViewHolder(binding, listener)
            }

            // The video row needs the block title, the read-more container, both arrow images and
            // the row list.
            R.layout.item_eds_component_video_row -> {
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_read_more)
                    ?: missingView(R.id.bt_read_more)
                val btnLeft = ViewLookup.findChildViewById<ImageView>(componentView, R.id.btn_left)
                    ?: missingView(R.id.btn_left)
                val btnRight = ViewLookup.findChildViewById<ImageView>(componentView, R.id.btn_right)
                    ?: missingView(R.id.btn_right)
                val rvArticleRow = ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_article_row)
                    ?: missingView(R.id.rv_article_row)
                // EngagementBarBinding is built here from the constructor with these five views,
                // unlike the other layouts, which use its bind function.
                val binding = EngagementBarBinding(
                    componentView as ConstraintLayout, btBlockTitle, btnLeft, btnRight, rvArticleRow
                )
                // The holder gets this adapter so the bind can read useThumbnails for the arrow
                // buttons.
                return EngagementViewHolder(this, binding, listener)
            }

            // Two cards are checked: most ids come in a plain and a 2-suffixed form, and each set
            // is used for one post.
            R.layout.item_eds_component_article_list_cards -> {
                ViewLookup.findChildViewById<Barrier>(componentView, R.id.barrier_author)
                    ?: missingView(R.id.barrier_author)
                ViewLookup.findChildViewById<Barrier>(componentView, R.id.barrier_author2)
                    ?: missingView(R.id.barrier_author2)
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_view_all)
                    ?: missingView(R.id.bt_view_all)
                ViewLookup.findChildViewById<EETDivider>(componentView, R.id.divider)
                    ?: missingView(R.id.divider)
                val engagementBarView = ViewLookup.findChildViewById<View>(componentView, R.id.engagement_bar)
                    ?: missingView(R.id.engagement_bar)
                // Each card's engagement bar is bound on its own included view.
                val engagementBar = EngagementBarBinding.bind(engagementBarView)
                val engagementBarView2 = ViewLookup.findChildViewById<View>(componentView, R.id.engagement_bar2)
                    ?: missingView(R.id.engagement_bar2)
                // The second card's engagement bar.
                val engagementBar2 = EngagementBarBinding.bind(engagementBarView2)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.engagement_bar_container)
                    ?: missingView(R.id.engagement_bar_container)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.engagement_bar_container2)
                    ?: missingView(R.id.engagement_bar_container2)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_bottom)
                    ?: missingView(R.id.iv_image_bottom)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_bottom2)
                    ?: missingView(R.id.iv_image_bottom2)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_left_container)
                    ?: missingView(R.id.iv_image_left_container)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_left_container2)
                    ?: missingView(R.id.iv_image_left_container2)
                val ivImageTopArticleDetail =
                    ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_top_article_detail)
                        ?: missingView(R.id.iv_image_top_article_detail)
                val ivImageTopArticleDetail2 =
                    ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_top_article_detail2)
                        ?: missingView(R.id.iv_image_top_article_detail2)
                val tvAuthorName = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_name)
                    ?: missingView(R.id.tv_author_name)
                val tvAuthorName2 = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_name2)
                    ?: missingView(R.id.tv_author_name2)
                val tvAuthorTitle = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_title)
                    ?: missingView(R.id.tv_author_title)
                val tvAuthorTitle2 = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_title2)
                    ?: missingView(R.id.tv_author_title2)
                val tvExcerpt = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_excerpt)
                    ?: missingView(R.id.tv_excerpt)
                val tvExcerpt2 = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_excerpt2)
                    ?: missingView(R.id.tv_excerpt2)
                val tvHeading = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_heading)
                    ?: missingView(R.id.tv_heading)
                val tvHeading2 = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_heading2)
                    ?: missingView(R.id.tv_heading2)
                val tvLabel = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_label)
                    ?: missingView(R.id.tv_label)
                val tvLabel2 = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_label2)
                    ?: missingView(R.id.tv_label2)
                // The binding holds the root, the block title, both engagement bars and the two
                // sets of per-card views, in this order.
                val binding = ArticleListCardsBinding(
                    componentView as ConstraintLayout, btBlockTitle, engagementBar, engagementBar2,
                    ivImageTopArticleDetail, ivImageTopArticleDetail2, tvAuthorName, tvAuthorName2,
                    tvAuthorTitle, tvAuthorTitle2, tvExcerpt, tvExcerpt2, tvHeading, tvHeading2,
                    tvLabel, tvLabel2
                )
                // The holder gets this adapter and the listener used by its bind calls.
                return PostViewHolder2(this,binding, listener)
            }

            // The icon list needs a block title, a view-all container and the icon row list.
            R.layout.item_eds_component_icon_list -> {
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_view_all)
                    ?: missingView(R.id.bt_view_all)
                val rvCategoryIconListRow =
                    ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_category_icon_list_row)
                        ?: missingView(R.id.rv_category_icon_list_row)
                val binding = VideoRowBinding(componentView as ConstraintLayout, btBlockTitle, rvCategoryIconListRow)
                // The holder gets this adapter so the bind can choose the list orientation from
                // useThumbnails.
                return ListItemViewHolder(this,binding, listener)
            }

            // The newsletter list needs a block title, a view-all container and the list.
            R.layout.item_eds_component_newsletter_list -> {
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_view_all)
                    ?: missingView(R.id.bt_view_all)
                val rvArticleListItemsList =
                    ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_article_list_items_list)
                        ?: missingView(R.id.rv_article_list_items_list)
                val binding = VideoRowBinding(componentView as ConstraintLayout, btBlockTitle, rvArticleListItemsList)
                // The holder gets this adapter, which the bind reads for useThumbnails.
                return PostRowViewHolder(this, binding, listener)
            }

            // ArticleRowBinding.bindArticleRow does its own view lookups for the article row
            // layout.
            R.layout.item_eds_component_article_row -> {
                val binding = ArticleRowBinding.bindArticleRow(componentView)
                return RowBlockHolder(binding, listener)
            }

            // Standard-combo and block-combo items both get this holder. It receives the video
            // container and playback settings given to the adapter.
            R.layout.item_eds_component_standard_combo -> {
                val binding = com.lansano.otpublishers.headless.databinding.VendorListItemBinding.bindBlock(componentView)
                return SectionHolder(binding,videoContainer, videoListConfig)
            }

            // The lead card needs its image, texts, engagement bar and the list for the other
            // posts. Author views and the other containers are only checked.
            R.layout.item_eds_component_article_list_new -> {
                ViewLookup.findChildViewById<Barrier>(componentView, R.id.barrier_author)
                    ?: missingView(R.id.barrier_author)
                val btBlockTitle = ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_block_title)
                    ?: missingView(R.id.bt_block_title)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.bt_read_more)
                    ?: missingView(R.id.bt_read_more)
                ViewLookup.findChildViewById<EETDivider>(componentView, R.id.divider)
                    ?: missingView(R.id.divider)
                val engagementBarView = ViewLookup.findChildViewById<View>(componentView, R.id.engagement_bar)
                    ?: missingView(R.id.engagement_bar)
                val engagementBar = EngagementBarBinding.bind(engagementBarView)
                ViewLookup.findChildViewById<ConstraintLayout>(componentView, R.id.engagement_bar_container)
                    ?: missingView(R.id.engagement_bar_container)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_bottom)
                    ?: missingView(R.id.iv_image_bottom)
                ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_left_container)
                    ?: missingView(R.id.iv_image_left_container)
                val ivImageTopArticleDetail =
                    ViewLookup.findChildViewById<ImageView>(componentView, R.id.iv_image_top_article_detail)
                        ?: missingView(R.id.iv_image_top_article_detail)
                val rvArticleList = ViewLookup.findChildViewById<RecyclerView>(componentView, R.id.rv_article_list)
                    ?: missingView(R.id.rv_article_list)
                ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_name)
                    ?: missingView(R.id.tv_author_name)
                ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_author_title)
                    ?: missingView(R.id.tv_author_title)
                val tvExcerpt = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_excerpt)
                    ?: missingView(R.id.tv_excerpt)
                val tvHeading = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_heading)
                    ?: missingView(R.id.tv_heading)
                val tvLabel = ViewLookup.findChildViewById<TextView>(componentView, R.id.tv_label)
                    ?: missingView(R.id.tv_label)
                // StoryItemBinding is built from the views kept above, in this argument order.
                val binding = com.lansano.otpublishers.headless.databinding.StoryItemBinding(
                    componentView as ConstraintLayout, btBlockTitle, engagementBar,
                    ivImageTopArticleDetail, rvArticleList, tvExcerpt, tvHeading, tvLabel
                )
                // The holder gets this adapter, whose Glide manager the bind uses as its owner's.
                return NewsletterViewHolder2(this, binding, listener)
            }
            // Rows need no lookups: the columns are added at bind time, so the holder gets the
            // plain inflated view and this adapter.
            R.layout.item_eds_layout_row -> {
                return ItemViewHolder2(this,componentView)
            }
            // The main-story holder gets the video container and playback settings, as the
            // standard combo does.
            R.layout.item_eds_component_main_story -> {
                val binding = MainArticleBinding.bindMainArticle(componentView)
                return MediaSlotViewHolder(binding,videoContainer,videoListConfig)
            }
            // Used for the "section/article-list" id, through the readers-stories layout.
            R.layout.item_eds_home_readers_stories_section -> {
                val binding = com.lansano.otpublishers.headless.databinding.StoryItemBinding.bindTopStory(componentView)
                return NodeBlockViewHolder(binding)
            }
            // The featured card list binding is made by MultiLayoutBinding.bindBlockCard.
            R.layout.item_eds_component_featured_card_list -> {
                val binding = MultiLayoutBinding.bindBlockCard(componentView)
                return NestedListViewHolder(binding)
            }

            // The ad holder takes the raw inflated view and loads the ad during bind.
            R.layout.item_eds_native_ad_layout -> {
               return NativeAdViewHolder(componentView)
            }

            // The disclaimer binding comes from VideoPlayerBinding.bindHealthInfo, and its overlay
            // and content views are cast to TextView during bind.
            R.layout.item_eds_health_disclaimer -> {
                return BindingViewHolder(VideoPlayerBinding.bindHealthInfo(componentView))
            }

            else -> {
                // empty_layout, item_eds_component_video_standard_combo and any other type without
                // a branch end up here. A separate loading item is inflated from the same inflater
                // into the parent, and the view inflated above is discarded.
                val binding = LoadingItemBinding.inflate(levelInflater, parent)
                return TitleViewHolder(binding)
            }
        }
    }
}
