/*
 * Binds news-feed post cards and their parts: the main article card with title, label, author,
 * excerpt, media and related posts, plus label styling, timestamps, block titles, read-more links
 * and carousel navigation. bindPostItem drives the main card and calls the smaller binders:
 * bindPostLabel then applyPostLabelStyle then bindTimestamp for labels, bindAuthor,
 * bindRelatedPost for each related slot, and selectImageContainer with loadImage for media. Views
 * get recycled, so most binders set both the shown and the hidden state, and they restore colours
 * or listeners kept in view tags. Photo galleries use the shared SlideshowState, which holds the
 * pager, adapter, page callback and autoplay task of one slideshow at a time.
 */
package app.home2

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.category.TaggedDispatcher
import app.dispatch2.HtmlUtils
import app.font.SlideshowState
import app.health.SectionItemAdapter
import app.model.Post2
import app.ui.binding.BlockTitleBinding
import app.ui.binding.MainArticleBinding
import app.ui.binding.VideoPlayerBinding
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.AspectRatio
import com.lorlevex.news.server.json.golang.Author
import com.lorlevex.news.server.json.golang.Meta
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.PostLabelType
import listeners.PostActionListener

object PostCardBinder {

    /**
     * Parses HTML with the legacy mode, so block elements get blank-line gaps. A null string gives
     * an empty SpannableString, so callers can assign the result to a TextView without a null
     * check.
     */
    @JvmStatic
    fun String?.toSpanned(): Spanned =
        this?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) } ?: SpannableString("")

    /**
     * The JvmName is needed because the extension above also compiles to a static
     * toSpanned(String) on the JVM, and the two signatures would clash.
     */
    @JvmStatic
    @JvmName("toSpannedOf")
    fun toSpanned(text: String?): Spanned = text.toSpanned()

    /**
     * Converts dp to pixels with the system display density, not the density of a view's context,
     * and truncates the result. For example, 16.dp() at density 2.625 gives 42.
     */
    @JvmStatic
    fun Int.dp(): Int {
        val res = Resources.getSystem()
        return (this * res.displayMetrics.density).toInt()
    }

    /**
     * Binds one main article card. It sets the title, label, author and excerpt, then picks either
     * a photo-gallery slideshow or a single image, rewires some ConstraintLayout links for phone
     * layouts, and fills or hides the related-post slots. Nullable containers such as videoRight
     * show which layout variant was inflated; when videoRight is null, the phone-style constraint
     * changes apply.
     */
    @JvmStatic
    fun bindPostItem(
        binding: MainArticleBinding,
        listener: PostActionListener,
        glide: RequestManager,
        markEngagementBottomOnMedia: Boolean,
        node: NodeWrapper,
        post: Post
    ) {
        val contentView = binding.root
        val relatedRightContainer = binding.relatedContainer
        val articleLy3 = binding.relatedArticle3
        val articleLy2 = binding.relatedArticle2
        val authorNameTv = binding.mainAuthorName
        val categoryTxt = binding.category
        val imgContainer = binding.topView
        val imgContainerRight = binding.videoRight
        val articleLy1 = binding.relatedArticle1
        val flBottomTools = binding.engagementBar.root
        val labelTxt = binding.mainLabel
        val imgContainerLeft = binding.videoLeft
        val imgContainerTop = binding.videoTop
        val imgContainerBottom = binding.videoBottom
        val imgContainerMid = binding.videoMid

        contentView.visibility = View.VISIBLE

        // With no top node the card stays visible but is left unbound past this point.
        val story = node.findTopNode() ?: return
        val termData = node.term
        categoryTxt.text = termData?.name ?: ""
        // The category is always hidden, so the isVisible check on it further down is always
        // false. The extra title margin then depends only on the label and the author.
        categoryTxt.visibility = View.GONE
        labelTxt.bindPostLabel(binding.mainTime, post)
        authorNameTv.bindAuthor(null, post.authors.firstOrNull(), story.meta)
        val excerptTv = binding.mainExcerpt
        excerptTv.text = post.excerpt.toSpanned()
        // Excerpt visibility comes from the top story's meta, while the title style below comes
        // from this node's meta.
        excerptTv.isVisible = story.meta?.showExcerpt == true

        val styleTv: View

        // A "light" title style uses the main story title view instead of the heading
        val forceBold: Boolean
        run {
            val buttonStyle = node.meta?.postTitleStyle
            val compId = node.resolveCompId()
            val title = post.postTitle.toSpanned()
            // Both title views are written on every bind, one filled and shown, the other cleared
            // and hidden. This keeps a recycled card from showing both titles. The two views also
            // report different tag types on click: ANGLE for mainStoryTitle and TITLE for heading.
            forceBold = buttonStyle == "light"
            styleTv = if (forceBold) {
                binding.mainStoryTitle
            } else {
                binding.heading
            }

            // When no label, category or author line sits above the title, the title gets a 16dp
            // top margin. No branch resets this margin, so it stays on a recycled view.
            if (!labelTxt.isVisible && !categoryTxt.isVisible) {
                if (authorNameTv != null && !authorNameTv.isVisible) {
                    (styleTv.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = 16.dp()
                    }.also {
                        styleTv.layoutParams = it
                    }
                }
            }

            binding.mainStoryTitle.text = if (forceBold) title else null
            binding.mainStoryTitle.isVisible = forceBold
            binding.mainStoryTitle.setOnClickListener { listener.onLabelClick(TagType.ANGLE, post, compId) }
            binding.heading.text = if (forceBold) null else title
            binding.heading.isVisible = !forceBold
            binding.heading.setOnClickListener { listener.onLabelClick(TagType.TITLE, post, compId) }
        }

        TaggedDispatcher(binding.engagementBar)
            .bindPost(post, listener, node.resolveCompId())

        // All five media containers are hidden before selectImageContainer shows the chosen one.
        // Doing this the other way round would hide the target again.
        listOf(
            imgContainerTop,
            imgContainerLeft,
            imgContainerRight,
            imgContainerBottom,
            imgContainerMid
        ).forEach {
            it?.visibility = View.GONE
        }

        val isPhotoGallery = story.meta?.showPhotoGallerySlide == true

        val slideshowRoot: View? = contentView.findViewById(R.id.ly_slideshow_container)

        // This is the two-one layout: the media is in the middle at 2:3 and the related posts
        // stack on the right. It applies only in media-bottom mode with related posts turned on.
        val useTwoOneLayout = markEngagementBottomOnMedia &&
            node.meta?.videoSetting?.ratio == "2:3" &&
            node.showRelatedPosts == true

        val targetContainer = selectImageContainer(
            binding,
            markEngagementBottomOnMedia,
            node.meta?.imagePositionDesktop,
            node.meta?.videoSetting?.ratio
        )

        // Resolve the actual overlay view
        val slideshowOverlay: View? = if (markEngagementBottomOnMedia) {
            // In media-bottom mode the overlay lives inside the chosen media container. Otherwise
            // it lives in the separate slideshow container.
            targetContainer?.findViewById(R.id.ly_slideshow_overlay)
        } else {
            slideshowRoot?.findViewById(R.id.ly_slideshow_overlay)
        }

        // -----------------------------------------------------------------------
        // PHOTO GALLERY SLIDESHOW initialization
        // -----------------------------------------------------------------------
        if (isPhotoGallery && slideshowOverlay != null) {
            // Media-bottom mode shows the gallery inside the chosen container at a fixed "H,3:2"
            // ratio, which replaces the ratio set by selectImageContainer. The height is derived
            // from the width, so 300px wide gives 200px high. The top view is hidden.
            if (markEngagementBottomOnMedia) {
                targetContainer?.isVisible = true
                val params = targetContainer?.layoutParams as? ConstraintLayout.LayoutParams
                params?.dimensionRatio = "H,3:2"
                targetContainer?.layoutParams = params
                imgContainer.isVisible = false
            } else {
                targetContainer?.isVisible = false
                slideshowRoot?.isVisible = true
            }

            val sectionType = node.resolveCompId()
            // Builds one slide per gallery thumbnail from every photo_gallery content block. The
            // candidate URLs are taken in the order medium, large, url, small, original, square,
            // trimmed, with blanks dropped. If any candidate is a video URL, the slide is a video
            // with the first non-video URL as its thumbnail. Otherwise the first candidate is the
            // image. For example, medium "  " and large "a.jpg" give image "a.jpg". A thumbnail
            // with no usable URL is dropped.
            val items = post.content
                .orEmpty()
                .filter { it.type == "photo_gallery" }
                .flatMap { it.data.orEmpty() }
                .mapNotNull { thumbnail ->
                    val rawUrl = listOfNotNull(
                        thumbnail.medium,
                        thumbnail.large,
                        thumbnail.url,
                        thumbnail.small,
                        thumbnail.original,
                        thumbnail.square
                    ).map { it.trim() }.filter { it.isNotEmpty() }

                    val videoUrl = rawUrl.firstOrNull { isVideoUrl(it) }
                    if (videoUrl != null) {
                        SlideItem(
                            imageUrl = videoUrl,
                            thumbnailUrl = rawUrl.firstOrNull { !isVideoUrl(it) },
                            isVideo = true
                        )
                    } else {
                        val imageUrl = rawUrl.firstOrNull() ?: return@mapNotNull null
                        SlideItem(imageUrl = imageUrl, thumbnailUrl = null, isVideo = false)
                    }
                }

            // An empty gallery only hides the overlay; SlideshowState keeps whatever an earlier
            // bind left in it.
            if (items.isEmpty()) {
                slideshowOverlay.isVisible = false
            } else {
                slideshowOverlay.isVisible = true
                val indicatorBar = slideshowOverlay.findViewById<LinearLayout>(R.id.slideshow_indicator_bar)
                val viewPager = slideshowOverlay.findViewById<ViewPager2>(R.id.slideshow_view_pager)

                val adapter = SlideshowAdapter(glide) {
                    listener.onLabelClick(TagType.IMAGE, post, sectionType)
                }

                // SlideshowState holds a single pager. The old pager's page callback is
                // unregistered before the new pager and adapter replace it, so the old callback no
                // longer fires against state that has moved on.
                SlideshowState.pageListener?.let { SlideshowState.pager?.unregisterOnPageChangeCallback(it) }
                SlideshowState.adapter = adapter
                SlideshowState.pager = viewPager

                viewPager.adapter = adapter
                adapter.submitList(items)

                // Setup indicator dots
                indicatorBar.removeAllViews()
                val activeDrawable = R.drawable.eds_indicator_active
                val inactiveDrawable = R.drawable.eds_indicator_inactive
                val gapPx = 3.dp()
                val heightPx = 3.dp()
                val topMarginPx = 12.dp()
                // Adds one tab per slide. Each tab has zero width and weight 1, so all tabs share
                // the bar width equally. Every tab after the first has a 3dp start gap. Tapping a
                // tab scrolls smoothly to its slide.
                items.forEachIndexed { index, _ ->
                    val tabRoot = FrameLayout(indicatorBar.context).apply {
                        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                            marginStart = if (index == 0) 0 else gapPx
                        }
                        isClickable = true
                        isFocusable = true
                        setOnClickListener { viewPager.setCurrentItem(index, true) }
                    }

                    val indicator = View(indicatorBar.context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            heightPx,
                            Gravity.TOP
                        ).apply {
                            topMargin = topMarginPx
                        }
                        // Only the first dot starts active; the page callback registered below
                        // receives the later page changes.
                        setBackgroundResource(if (index == 0) activeDrawable else inactiveDrawable)
                    }

                    tabRoot.addView(indicator)
                    indicatorBar.addView(tabRoot)
                }

                val itemCount = items.size
                SlideshowState.pageListener = PostDetailsListener(
                    indicatorBar,
                    adapter,
                    viewPager,
                    itemCount
                )

                // The !! cannot fail here because pageListener was assigned just above.
                viewPager.registerOnPageChangeCallback(SlideshowState.pageListener!!)

                // Autoplay (every 6 seconds)
                val slideDelayMs = 6000L
                val itemCountFinal = items.size
                // Any autoplay task from an earlier bind is removed from its handler before a new
                // one is created, so two tasks never advance slides at the same time.
                SlideshowState.advanceTask?.let { SlideshowState.handler?.removeCallbacks(it) }
                SlideshowState.handler = null
                SlideshowState.advanceTask = null

                val handler = Handler(Looper.getMainLooper())
                SlideshowState.handler = handler
                val advance = androidx.recyclerview.widget.SlideshowAutoplayTask(viewPager, itemCountFinal, handler)
                SlideshowState.advanceTask = advance
                // The first automatic advance runs after 6000 ms. Any further scheduling is up to
                // SlideshowAutoplayTask, which receives the handler.
                handler.postDelayed(advance, slideDelayMs)
            }

            // Divider and engagement bar positioning
            val divider: View? = slideshowOverlay.findViewById(R.id.slideshow_divider)
            // The divider under the slideshow shows only when the gallery is not drawn on top of
            // the media.
            divider?.isGone = markEngagementBottomOnMedia

            // In the phone layout without a right container, the gallery order is: block title,
            // engagement bar, slideshow, label, then related article 1 under the excerpt. The
            // standard-image branch sets its own links for these same views, so rebinding a
            // recycled card in either mode resets them.
            if (!markEngagementBottomOnMedia && imgContainerRight == null) {
                (flBottomTools.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.ly_block_title
                }.also { flBottomTools.layoutParams = it }

                (slideshowRoot!!.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.engagement_bar
                }.also { slideshowRoot.layoutParams = it }

                (labelTxt.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.ly_slideshow_container
                }.also { labelTxt.layoutParams = it }

                (articleLy1.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.tv_main_excerpt
                }.also { articleLy1.layoutParams = it }
            }
        } else {
            // -----------------------------------------------------------------------
            // STANDARD IMAGE
            // -----------------------------------------------------------------------
            slideshowRoot?.isVisible = false
            // A container that showed a slideshow in an earlier bind gets its overlay hidden again
            // before it is used for a plain image.
            targetContainer?.findViewById<View?>(R.id.ly_slideshow_overlay)?.isVisible = false

            targetContainer?.apply {
                isVisible = true
                val videoImg = VideoPlayerBinding.bindVideoPlayer(targetContainer).content as ImageView
                // Media-bottom mode prefers the large thumbnail and falls back to the medium one.
                // Other modes always use the medium thumbnail.
                val imageUrl = if (markEngagementBottomOnMedia)
                    (post.thumbnail?.large ?: post.thumbNailMedium)
                else
                    post.thumbNailMedium
                loadImage(glide, imageUrl, videoImg)
            }

            if (markEngagementBottomOnMedia) imgContainer.isVisible = true

            // Standard-image order for the phone layout: label under the block title, engagement
            // bar under the media barrier, and related article 1 under the engagement bar.
            if (!markEngagementBottomOnMedia && imgContainerRight == null) {
                (labelTxt.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.ly_block_title
                }.also { labelTxt.layoutParams = it }

                (flBottomTools.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.barrier_media_bottom
                }.also { flBottomTools.layoutParams = it }

                (articleLy1.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.engagement_bar
                }.also { articleLy1.layoutParams = it }
            }
        }

        // Related slots use getOrNull, so a post with fewer than three related items passes null.
        // bindRelatedPost then hides that slot.
        val showRelated = node.showRelatedPosts == true
        if (!showRelated) {
            articleLy1.isGone = true
            articleLy2.isGone = true
            articleLy3.isGone = true
            relatedRightContainer?.isGone = true
            val dividerVerticalRight: View? = contentView.findViewById(R.id.divider_vertical_right)
            dividerVerticalRight?.isGone = true
        } else {
            // In the two-one layout, related article 1 is forced to have no image. Passing null
            // elsewhere leaves the meta-driven square thumbnail as it is.
            articleLy1.bindRelatedPost(post.related.getOrNull(0), glide, node, listener, useThumbnail = if (useTwoOneLayout) false else null)
            if (useTwoOneLayout) {
                // Related posts go to the right side, vertically stacked
                articleLy2.isGone = true
                articleLy3.isGone = true
                relatedRightContainer?.isVisible = true
                val dividerVerticalRight: View? = contentView.findViewById(R.id.divider_vertical_right)
                dividerVerticalRight?.isVisible = true

                val rightArticle1 = relatedRightContainer?.findViewById<View?>(R.id.ly_related_article_right_1)
                val rightArticle2 = relatedRightContainer?.findViewById<View?>(R.id.ly_related_article_right_2)

                // Only the first right-hand item shows an excerpt, and its image follows
                // showRelatedPostsThumbnail. The second right-hand item never shows an image.
                rightArticle1?.bindRelatedPost(post.related.getOrNull(1), glide, node, listener,
                    withExcerpt = true,
                    useThumbnail = node.meta?.showRelatedPostsThumbnail == true)

                rightArticle2?.bindRelatedPost(post.related.getOrNull(2), glide, node, listener, useThumbnail = false)
            } else {
                // Default one-one-two layout
                relatedRightContainer?.isGone = true
                val dividerVerticalRight: View? = contentView.findViewById(R.id.divider_vertical_right)
                dividerVerticalRight?.isGone = true

                articleLy2.bindRelatedPost(post.related.getOrNull(1), glide, node, listener)
                articleLy3.bindRelatedPost(post.related.getOrNull(2), glide, node, listener)
            }
        }

        // The click listener is on the top view for every mode. It reports IMAGE with the node's
        // compId.
        imgContainer.setOnClickListener { listener.onLabelClick(TagType.IMAGE, post, node.resolveCompId()) }
    }

    // Binds a related post item; hides the view when there is no post
    @JvmStatic
    fun View.bindRelatedPost(
        post: Post?,
        glide: RequestManager,
        node: NodeWrapper,
        listener: PostActionListener,
        withExcerpt: Boolean = false,
        useThumbnail: Boolean? = null
    ) {

        // Binds one related-post slot. A null post hides the whole view and returns before any
        // child is touched.
        val binding = com.lansano.otpublishers.headless.databinding.EightViewBinding.b(this)
        val imgCardMobile = binding.a as ImageView

        if (post == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        val title = binding.h as TextView
        val dividerRelatedArticle = binding.d as View

        title.bindPostLabel(binding.f as TextView, post)
        (binding.b as TextView).bindTitleAndExcerpt(null, post, node.meta)

        // The square thumbnail is used only when the node meta turns related thumbnails on.
        // Otherwise the image is hidden here.
        val thumbnailUrl = if (node.meta?.showRelatedPostsThumbnail == true) post.thumbnail?.square else null
        if (thumbnailUrl != null) {
            loadImage(glide, thumbnailUrl, imgCardMobile)
            imgCardMobile.isVisible = true
        } else {
            imgCardMobile.isVisible = false
        }

        (binding.c as TextView).bindAuthor(binding.e as TextView, post.authors.firstOrNull(), null)

        dividerRelatedArticle.setOnClickListener { listener.onLabelClick(TagType.TITLE, post, node.resolveCompId()) }
        dividerRelatedArticle.isVisible = true
        // A non-null useThumbnail overrides the visibility set just above. true loads the large,
        // url or medium thumbnail, in that order, and shows it if one exists; false hides the
        // image. For example, useThumbnail false hides the image even when the meta asks for
        // square thumbnails.
        if (useThumbnail != null) {
            val buttonURL = post.thumbnail?.let { it.large ?: it.url ?: it.medium }
            imgCardMobile.isVisible = if (useThumbnail && buttonURL != null) {
                loadImage(glide, buttonURL, imgCardMobile)
                true
            } else {
                false
            }
        }

        val excerptTv = binding.g as TextView
        excerptTv.text = post.excerpt.toSpanned()
        // The excerpt is shown only when the caller asks for it and the post has a non-empty
        // excerpt.
        excerptTv.isVisible = withExcerpt && post.excerpt.length > 0
    }

    /**
     * Picks a label for a Post2 from the comma-separated term ids in post.location. The first id
     * in the string that matches decides the label, so "22,31718" gives "Opinion". A null label
     * view or a null location returns at once and leaves the view as it was.
     */
    @JvmStatic
    fun bindArticleLabel(labelStyle: TextView?, articleLabel: TextView?, post: Post2) {
        val editorsPickStyle = R.style.ArticleLabel_EditorsPick
        if (labelStyle == null) return
        val customText = post.location ?: return

        // The parser skips tokens that are not numbers, so the catch only guards against other
        // failures. On failure no label is shown.
        val terms = try {
            parseTermIds(customText)
        } catch (e: Exception) {
            Log.e("article", "Failed to parse post.terms, error:", e)
            emptyList<Long>()
        }

        val content = terms.firstNotNullOfOrNull {
            when (it) {
                31718L -> "Editor’s Pick" to editorsPickStyle
                22L -> "Opinion" to editorsPickStyle
                200820L -> "Live" to R.style.ArticleLabel_LiveUpdate
                // This id gives "Breaking" only when updateTime is less than 1200 seconds old. For
                // example, 1500 seconds gives null, and the search goes on to the next id in the
                // string.
                98894L -> run {
                    val now = System.currentTimeMillis() / 1000
                    val diff = now - post.updateTime
                    if (diff < 20 * 60) "Breaking" to R.style.ArticleLabel_Breaking else null
                }
                125783L -> "Exclusive" to R.style.ArticleLabel_Exclusive
                125782L -> "In-Depth" to editorsPickStyle
                114873L -> "Featured" to editorsPickStyle
                else -> null
            }
        }

        // With no match, the text is cleared and style 0 is passed on. applyPostLabelStyle then
        // hides the label and bindTimestamp hides the time.
        val actualStyle = content?.let {
            labelStyle.text = it.first
            it.second
        } ?: run {
            labelStyle.text = ""
            0
        }

        // applyPostLabelStyle must run before bindTimestamp, because bindTimestamp reads the
        // label's visibility that applyPostLabelStyle sets.
        applyPostLabelStyle(actualStyle, labelStyle, articleLabel, true)
        labelStyle.bindTimestamp(articleLabel, actualStyle, post.updateTime)
    }

    @JvmStatic
    fun TextView?.bindPostLabel(style: TextView?, post: Post) {
        val editorsPickStyle = R.style.ArticleLabel_EditorsPick
        if (this == null) return
        // Maps each PostLabelType to its text and style. None gets style 0, which hides the label.
        // The when is exhaustive, so a new enum value needs a branch here.
        val content = when (post.postLabelType) {
            PostLabelType.None -> "" to 0
            PostLabelType.LiveUpdate -> "Live" to R.style.ArticleLabel_LiveUpdate
            PostLabelType.EditorPicks -> "Editor’s Pick" to editorsPickStyle
            PostLabelType.Opinion -> "Opinion" to editorsPickStyle
            PostLabelType.InDepth -> "In-Depth" to editorsPickStyle
            PostLabelType.Featured -> "Featured" to editorsPickStyle
            PostLabelType.Breaking -> "Breaking" to R.style.ArticleLabel_Breaking
            PostLabelType.Exclusive -> "Exclusive" to R.style.ArticleLabel_Exclusive
        }
        this.text = content.first
        val labelStyle = content.second

        applyPostLabelStyle(labelStyle, this, style, false)
        // bindTimestamp reads the visibility set by the line above, so these two calls must stay
        // in this order.
        bindTimestamp(style, labelStyle, post.updatedAt)
    }

    @JvmStatic
    fun applyPostLabelStyle(style: Int, view: TextView, timeView: TextView?, forceBold: Boolean) {
        // The time view keeps its own colours from its first bind and gets them back here; only
        // the Live branch colours it.
        if (timeView != null) {
            // The tag under R.id.tv_main_time stores the time view's colours from its first bind.
            // Restoring them here undoes the Live colour from an earlier bind of a recycled view.
            if (timeView.getTag(R.id.tv_main_time) == null) timeView.setTag(R.id.tv_main_time, timeView.textColors)
            timeView.setTextColor(timeView.getTag(R.id.tv_main_time) as ColorStateList)
        }
        view.apply {
            // Style ids select a hard-coded look rather than a theme style. Any id not listed,
            // including 0, hides the label.
            when (style) {
                R.style.ArticleLabel_EditorsPick -> {
                    applyBaseLabelStyle()
                    val textColor = ContextCompat.getColor(context, R.color.text_in_label_filled)
                    setTextColor(textColor)
                    setBackgroundResource(R.drawable.rounded_btn_bg_black_2)
                    isVisible = true
                }
                R.style.ArticleLabel_Breaking -> {
                    applyBaseLabelStyle()
                    val textColor = ContextCompat.getColor(context, R.color.text_in_label_filled_white)
                    setBackgroundResource(R.drawable.rounded_btn_bg_red_2)
                    setTextColor(textColor)
                    isVisible = true
                }
                R.style.ArticleLabel_Exclusive -> {
                    applyBaseLabelStyle()
                    val textColor = ContextCompat.getColor(context, R.color.text_in_label_filled_white)
                    setTextColor(textColor)
                    setBackgroundResource(R.drawable.rounded_btn_bg_exclusive_red)
                    isVisible = true
                }
                // Live is the only style with no background and a leading icon. It also tints the
                // time view in the live colour.
                R.style.ArticleLabel_LiveUpdate -> {
                    isAllCaps = true
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setLineSpacing(0f, 1.2f)
                    background = null
                    setTypeface(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ResourcesCompat.getFont(context, R.font.et_sans)
                        } else {
                            ResourcesCompat.getFont(context, R.font.et_sans_regular)
                        },
                        Typeface.BOLD
                    )
                    val textColor = ContextCompat.getColor(context, R.color.live_label)
                    setTextColor(textColor)
                    timeView?.setTextColor(textColor)
                    setPaddingRelative(0, 2.dp(), 6.dp(), 2.dp())
                    letterSpacing = 0.05f
                    maxLines = 1
                    gravity = Gravity.CENTER
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_article_label_live_icon_8dp, 0, 0, 0)
                    compoundDrawablePadding = 6.dp()
                    isVisible = true
                }
                else -> isVisible = false
            }
            // Bolding is applied after the style, so it stacks on whatever typeface that style
            // set.
            if (forceBold) {
                this.setTypeface(this.typeface, Typeface.BOLD)
            }
        }
    }

    @JvmStatic
    fun TextView.applyBaseLabelStyle() {
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ResourcesCompat.getFont(context, R.font.et_sans)
        } else {
            ResourcesCompat.getFont(context, R.font.et_sans_regular)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTypeface(Typeface.create(typeface, 500, false))
            lineHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics
            ).toInt()
        }

        isAllCaps = true
        letterSpacing = 0.02f
        setLineSpacing(0f, 1.8f)
        maxLines = 1
        gravity = Gravity.CENTER
        // A label that showed Live before loses its icon.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // Padding is converted with this view's own display metrics. For example, 6dp at density 3
        // gives 18px.
        val hPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
        ).toInt()
        val vPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        ).toInt()
        setPaddingRelative(hPadding, vPadding, hPadding, vPadding)
    }

    @JvmStatic
    fun setupCarouselNavigation(
        listener: PostActionListener,
        sectionType: String,
        recyclerView: RecyclerView,
        prevButton: View?,
        nextButton: View?,
        scrollStep: Int
    ) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        if (manager != null) {
            // A rebound row swaps out the listeners of its earlier bind instead of adding more.
            (recyclerView.getTag(R.id.rv_article_list) as? Pair<*, *>)?.let { (scroll, touch) ->
                recyclerView.removeOnScrollListener(scroll as RecyclerView.OnScrollListener)
                recyclerView.removeOnItemTouchListener(touch as RecyclerView.OnItemTouchListener)
            }
            val scrollListener = app.ui.ListScrollListener(13, listener, sectionType, false)
            val touchListener = SwipeInterceptListener()
            recyclerView.setTag(R.id.rv_article_list, scrollListener to touchListener)
            recyclerView.addOnScrollListener(scrollListener)
            recyclerView.addOnItemTouchListener(touchListener)
            nextButton?.setOnClickListener {
                // Next scrolls to the first visible position plus scrollStep. For example, first
                // visible 4 and step 2 scroll to 6. smoothScrollToPosition is given this position
                // without a check against the item count.
                recyclerView.smoothScrollToPosition(manager.findFirstVisibleItemPosition() + scrollStep)
            }
            prevButton?.setOnClickListener {
                // Prev moves back one item from the first visible position and is clamped at 0.
                recyclerView.smoothScrollToPosition(maxOf(manager.findFirstVisibleItemPosition() - 1, 0))
            }
        }
    }

    @JvmStatic
    fun TextView.bindTimestamp(
        timestampView: TextView?,
        labelStyle: Int,
        updatedAt: Long
    ) {
        if (isVisible &&
            (labelStyle == R.style.ArticleLabel_LiveUpdate || labelStyle == R.style.ArticleLabel_Breaking)
        ) {
            val now = System.currentTimeMillis() / 1000
            val isFresh = now - updatedAt <= 2 * 60 * 60
            if (isFresh && timestampView != null) {
                timestampView.text = AppUtils.formatElapsedTime(updatedAt, System.currentTimeMillis() / 1000)
            }
            timestampView?.isVisible = isFresh
        } else {
            timestampView?.text = ""
            timestampView?.isVisible = false
        }
    }

    @JvmStatic
    fun TextView?.bindAuthor(authorTitle: TextView?, author: Author?, meta: Meta?) {
        val showAuthor = meta?.showAuthor == true
        if (showAuthor && author != null) {
            val name = author.name
            if (!name.isNullOrEmpty()) {
                this?.text = name
                this?.isVisible = true
            } else {
                this?.isVisible = false
            }
            authorTitle?.let { it.isVisible = false }
        } else {
            this?.isVisible = false
            authorTitle?.let { it.isVisible = false }
        }
    }

    /** bindPostLabel, bindAuthor and bindTitleAndExcerpt for callers that pass the text view first. */
    @JvmStatic
    @JvmName("bindPostLabelOf")
    fun bindPostLabel(label: TextView?, style: TextView?, post: Post) = label.bindPostLabel(style, post)

    /**
     * As with toSpanned, the JvmName avoids a JVM signature clash with the extension of the same
     * name.
     */
    @JvmStatic
    @JvmName("bindAuthorOf")
    fun bindAuthor(name: TextView?, authorTitle: TextView?, author: Author?, meta: Meta?) = name.bindAuthor(authorTitle, author, meta)

    @JvmStatic
    @JvmName("bindTitleAndExcerptOf")
    fun bindTitleAndExcerpt(title: TextView?, excerpt: TextView?, post: Post, meta: Meta?) = title.bindTitleAndExcerpt(excerpt, post, meta)

    /**
     * Splits on commas, trims each part and drops anything that is not a long. For example, "12,
     * x, 7" gives [12, 7], and a blank string gives an empty list.
     */
    @JvmStatic
    fun parseTermIds(catString: String): List<Long> =
        if (catString.isBlank()) emptyList() else catString.split(",").mapNotNull { it.trim().toLongOrNull() }

    /**
     * Shows a read-more link for the section's term. For a block group, the term and compId come
     * from the first child, but the showReadMore flag is still read from the outer node. A group
     * with no children returns without changing the view.
     */
    @JvmStatic
    fun bindContentLabels(readMoreView: View, node: NodeWrapper, listener: PostActionListener) {
        var targetNode = node
        if (node.isBlockGroup()) {
            val nodes = node.nodes ?: return
            targetNode = nodes.getOrNull(0) ?: return
        }
        val termData = targetNode.term
        val termId = termData?.termId

        val showReadMore = node.meta?.showReadMore == true

        // The link needs a positive term id. A term id of 0 or a missing term hides it.
        if (showReadMore && termId != null && termId > 0L) {
            readMoreView.isVisible = true

            val binding = com.lansano.otpublishers.headless.databinding.BlockReadMoreBinding.bindReadMore(readMoreView)
            (binding.blockReadMore as TextView).text = readMoreView.context.getString(R.string.default_read_more)
            readMoreView.setOnClickListener { listener.onLabelClick(TagType.READ_MORE, termId, targetNode.resolveCompId()) }
        } else {
            readMoreView.isVisible = false
        }
    }

    @JvmStatic
    fun TextView?.bindTitleAndExcerpt(tv: TextView?, post: Post, meta: Meta?) {
        this?.text = HtmlUtils.toPlainText(post.postTitle).toString()

        val postExcerpt = post.excerpt
        val showExcerpt = meta?.showExcerpt == true

        if (showExcerpt && postExcerpt.isNotEmpty() && postExcerpt.length > 0) {
            tv?.text = HtmlUtils.toPlainText(postExcerpt).toString()
            tv?.isVisible = true
        } else {
            tv?.isVisible = false
        }
    }

    @JvmStatic
    fun View.bindBlockTitle(
        node: NodeWrapper,
        listener: PostActionListener,
        mapTitle: (NodeWrapper?) -> String
    ): Pair<NodeWrapper?, Boolean> {
        if (!node.isBlockGroup()) {
            this.isVisible = false
            return node to true
        }
        this.isVisible = true
        var titleNode = node.nodes?.firstOrNull()
        val nextNode = node.nodes?.getOrNull(1)

        // A first child with compId "section/block-menu" supplies the header's title and menu. In
        // that case the second child becomes the returned node.
        val isBlockMenu = titleNode?.compId == "section/block-menu"
        val menuList = if (isBlockMenu) {
            titleNode?.meta?.headerMenu
        } else {
            null
        }

        var customTitle = if (isBlockMenu) titleNode?.title.orEmpty() else ""

        titleNode = if (isBlockMenu) nextNode else titleNode

        val binding = BlockTitleBinding.bind(this)
        val menuRc = binding.rvBlockTitleMenuList
        val tvTitle = binding.tvBlockTitle

        if (node.meta?.hideBlockTitleForTablet == true) {
            binding.dividerHorizontal2.visibility = View.GONE
        }

        // Without a block-menu title, the caller's mapTitle decides the text from the chosen node.
        if (customTitle.isEmpty()) {
            customTitle = mapTitle(titleNode)
        }
        tvTitle.text = customTitle
        val hasTitle = customTitle.isNotEmpty()
        tvTitle.isVisible = hasTitle

        if (!menuList.isNullOrEmpty()) {
            val adapter = SectionItemAdapter(listener, 0)
            adapter.submitList(menuList)
            menuRc.adapter = adapter
            menuRc.layoutManager = LinearLayoutManager(menuRc.context, RecyclerView.HORIZONTAL, false)
            menuRc.isVisible = true
        } else {
            // An empty menu is made invisible, not gone, so the list still takes up its space in
            // the header.
            menuRc.isInvisible = true
        }

        return titleNode to !hasTitle
    }

    @JvmStatic
    fun findBlockTitleNode(blockTitleView: View, node: NodeWrapper, listener: PostActionListener): NodeWrapper? {
        // Falls back to the chosen node's own title when there is no block-menu title.
        return blockTitleView.bindBlockTitle(node, listener) { titleNode -> titleNode?.title.orEmpty() }.first
    }

    @JvmStatic
    fun resolveBlockTitle(blockTitleView: View, node: NodeWrapper, listener: PostActionListener): Pair<NodeWrapper?, Boolean> {
        // The fallback here is always empty, so only a block-menu title can appear.
        return blockTitleView.bindBlockTitle(node, listener) { "" }
    }

    @JvmStatic
    fun selectImageContainer(
        binding: MainArticleBinding,
        markEngagementBottomOnMedia: Boolean,
        imagePositionDesktop: String?,
        ratio: String?
    ): FrameLayout? {
        val imgContainerRight = binding.videoRight
        val imgContainerBottom = binding.videoBottom
        val target = if (!markEngagementBottomOnMedia && imgContainerRight == null) {
            imgContainerBottom
        } else {
            if (ratio == "2:3") {
                binding.videoMid
            } else {
                when (imagePositionDesktop) {
                    "left" -> binding.videoLeft
                    "top" -> binding.videoTop
                    "right" -> imgContainerRight
                    "bottom" -> imgContainerBottom
                    else -> imgContainerRight
                }
            }
        }
        target?.apply {
            isVisible = true
            val aspectRatio = AspectRatio.fromRatioString(ratio)
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = aspectRatio.ratio
            }.also { layoutParams = it }
        }
        return target
    }

    @JvmStatic
    fun loadImage(glide: RequestManager, url: String?, view: ImageView?) {
        if (view == null) return
        glide.load(url).error(R.drawable.epoch_logo).into(view)
        view.isVisible = true
    }
}
