/*
 * Binds one home-feed row made of several sections, each found in HomeNewsItem.sections by its
 * type string: a top post, a hot-topics strip, a documentary strip, an election results web page,
 * an election news list and a latest news list. The constructor looks up the views, gets a WebView
 * from the adapter and sets up the lists, and bind fills them each time the holder is bound.
 * Adapters, the thumbnail layout values and the page-loaded flag are kept on the holder, so they
 * survive rebinds and decide what is redone. The documentary adapter may only be built after a
 * layout pass, through SectionLayoutListener.
 */
package app.home

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.home.feed.ElectionNewsAdapter
import app.home.feed.FeedAdapter
import app.home.feed.HorizontalNewsAdapter
import app.home.feed.HotTopicAdapter
import app.home.feed.SquareHotTopicAdapter
import app.news.views.NewsItemHolder
import app.util2.AppUtils
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import androidx.recyclerview.widget.ListAdapter
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.HomeNewsItem
import com.lorlevex.news.server.json.top.HomeNewsSection
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost
import util.Logger2 as Logger
import format.DateFormatter

/**
 * callbacks supplies the Glide instance, activity, click listeners and WebView factory that every
 * binding below uses.
 */
class HomeNewsViewHolder(
    private val callbacks: HomeNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView), WebCallback {

    /**
     * Created lazily by bindLatestSection, then moved between latestNewsList and
     * latestElectionRecyclerView, depending on which layout bind picks.
     */
    private var topicsAdapter: FeedAdapter? = null
    /**
     * Created on the first bind with that bind's election section type, or an empty type when
     * there is none, and kept afterwards.
     */
    private var latestElectionAdapter: ElectionNewsAdapter? = null

    private val playIcon = itemView.findViewById<ImageView>(R.id.icon_play)!!
    private val newsTime = itemView.findViewById<TextView>(R.id.news_time)!!
    private val newsAuthor = itemView.findViewById<TextView>(R.id.news_author)!!
    private val latestNewsTitle = itemView.findViewById<TextView>(R.id.latest_news_title)!!
    private val latestNewsList = itemView.findViewById<RecyclerView>(R.id.recycler_view_latest_news)!!
    private val moreLinkTop = itemView.findViewById<ImageView>(R.id.more_link_2)!!
    private val latestElectionRecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    private val electionTitle = itemView.findViewById<TextView>(R.id.title)!!

    private val moreLink = itemView.findViewById<ImageView>(R.id.more_link)!!
    private val electionContainer = itemView.findViewById<FrameLayout>(R.id.election_result)!!
    private val clickRegion = itemView.findViewById<View>(R.id.click_region)!!
    /**
     * Built by the adapter with this holder as its WebCallback, then added to electionContainer in
     * init.
     */
    private val electionWebView: WebView = callbacks.createWebView(this)

    private val firstPostImage: ImageView = itemView.findViewById(R.id.first_post_top_image)!!
    private val firstPostTitle: TextView = itemView.findViewById(R.id.first_post_title)!!
    private val tagLabel: TextView = itemView.findViewById(R.id.tag_label)!!
    private val postCountHelper = NewsItemHolder(itemView, 2)
    private val firstPostView = itemView.findViewById<View>(R.id.first_post_view)!!

    private val specialTitle = itemView.findViewById<TextView>(R.id.special_title)!!
    private val hotTopicsList = itemView.findViewById<RecyclerView>(R.id.recycler_view_2)!!
    private val hotTopicsAdapter: SquareHotTopicAdapter
    
    /**
     * These hold the last documentary thumbnail layout. bind compares the next section's values
     * with them to decide whether to rebuild the adapter. The first bind relies on
     * documentaryAdapter being null rather than on these differing from 0.
     */
    private var thumbnailItemNumber = 0f
    private var thumbnailRatio = 0f
    private var thumbnailHeight = 0f
    /**
     * Stays 0 until SectionLayoutListener measures the list. While it is 0, a new documentary
     * adapter is built only after the next layout pass.
     */
    private var columnCount = 0
    private var documentaryAdapter: HorizontalNewsAdapter? = null
    private val documentaryTitle = itemView.findViewById<TextView>(R.id.epoch_documentary_title)!!
    private val documentaryList = itemView.findViewById<RecyclerView>(R.id.recycler_view_epoch_documentary)!!

    /**
     * Set after the results page is loaded and never cleared, so each holder loads the page at
     * most once.
     */
    private var urlLoaded = false

    // Creates the documentary adapter once the list has been measured.
    inner class SectionLayoutListener(private val section: HomeNewsSection) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed first, so it runs only for the first layout pass after it
            // was added.
            documentaryList.viewTreeObserver.removeOnGlobalLayoutListener(this)
            
            // Example: thumbnailHeight 200, thumbnailRatio 1.5 and thumbnailItemNumber 2 pass 0.5
            // * 200 * 1.5 / 2 = 75 to dpToPx. If that returns 150, the product with 2 is 300, so a
            // 900 px wide list gives columnCount 3. Only whether it is above 0 is used later.
            columnCount = (documentaryList.width / (Logger.dpToPx(0.5f * thumbnailHeight * thumbnailRatio / thumbnailItemNumber) * thumbnailItemNumber)).toInt()
            
            documentaryAdapter = HorizontalNewsAdapter(section.type, callbacks.postClickListener, callbacks.actionClickListener, callbacks.glide, callbacks.activity, false, thumbnailItemNumber, thumbnailRatio, true)
            documentaryList.adapter = documentaryAdapter
            // Binds here because bind skipped the documentary section while this adapter was still
            // null.
            documentaryAdapter?.let { bindSection(section, documentaryTitle, documentaryList, it) }
        }
    }

    /**
     * Both horizontal strips and the election list get no item animator and are not focusable. The
     * hot-topics adapter is fixed for the holder's life, while the documentary adapter waits for
     * bind.
     */
    init {
        hotTopicsList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        hotTopicsAdapter = SquareHotTopicAdapter(callbacks.activity, callbacks.actionClickListener, callbacks.glide)
        hotTopicsList.itemAnimator = null
        hotTopicsList.adapter = hotTopicsAdapter
        hotTopicsList.isFocusable = false
        documentaryList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        documentaryList.itemAnimator = null
        documentaryList.isFocusable = false
        latestNewsList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        latestElectionRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        latestElectionRecyclerView.itemAnimator = null
        latestElectionRecyclerView.isFocusable = false
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the page takes the container's width and
        // its own height.
        electionContainer.addView(electionWebView, FrameLayout.LayoutParams(-1, -2))
        electionWebView.isFocusable = false
        // Algorithmic darkening is turned on only where the WebView supports that feature.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(electionWebView.settings, true)
        }
    }

    override fun onPageFinished() {
    }

    fun bind(item: HomeNewsItem) {
        val glide = callbacks.glide

        // Only the first item of the first matching section is used. Without one, the top-post
        // views keep whatever an earlier bind put in them.
        val topItem = item.sections.firstOrNull { it.type == "top_recommend" || it.type == "top_video_recommend" }?.items?.firstOrNull()
        val topPost = topItem?.post
        if (topItem != null && topPost != null) {
            // The tag label is shown only for these two top categories
            tagLabel.visibility = if (topPost.topCatId == 202474 || topPost.topCatId == 125783) View.VISIBLE else View.GONE
            glide.load(topPost.thumbnail).into(firstPostImage)
            firstPostTitle.text = HtmlUtils.fromHtml(topPost.title).toString()
            newsTime.text = DateFormatter.formatDate(callbacks.activity, topPost.publishDate)
            newsAuthor.text = topPost.authorList?.firstOrNull()?.name
            postCountHelper.bind(topPost.convertToSimplePost(), topItem.postCount, callbacks.postClickListener)
            AppUtils.setTitleColor(firstPostTitle, topItem.postCount.myRead)
            playIcon.visibility = if (TextUtils.isEmpty(topPost.featuredVideoUrl)) View.GONE else View.VISIBLE
            firstPostView.setOnClickListener(PostClickListener2(callbacks, topPost, item.type))
        }

        // The first section of any of these four types fills the strip. bindSection hides the
        // title and list when none is found.
        val hotTopicsSection = item.sections.firstOrNull { it.type == "hot_topics_square" ||  it.type == "hot_topics" || it.type == "hot_topics2" || it.type == "hot_topics3" }
        bindSection(hotTopicsSection, specialTitle, hotTopicsList, hotTopicsAdapter)

        val documentarySection = item.sections.firstOrNull {
            it.type == "home_documentary"
        }
        if (documentarySection != null) {
            // Rebuild the adapter only when the thumbnail layout changed
            if (documentaryAdapter == null ||
                thumbnailItemNumber != documentarySection.thumbnailItemNumber ||
                thumbnailRatio != documentarySection.thumbnailRatio ||
                thumbnailHeight != documentarySection.thumbnailHeight
            ) {
                // The new values are stored before the branch, so the next bind with the same
                // layout skips the rebuild.
                thumbnailItemNumber = documentarySection.thumbnailItemNumber
                thumbnailRatio = documentarySection.thumbnailRatio
                thumbnailHeight = documentarySection.thumbnailHeight
                // A columnCount above 0 means the list was measured before, so the adapter is
                // built now. Otherwise SectionLayoutListener builds and binds it after layout.
                if (columnCount > 0) {
                    documentaryAdapter = HorizontalNewsAdapter(documentarySection.type, callbacks.postClickListener, callbacks.actionClickListener, callbacks.glide, callbacks.activity, false, thumbnailItemNumber, thumbnailRatio, true)
                    documentaryList.adapter = documentaryAdapter
                } else {
                    documentaryList.viewTreeObserver.addOnGlobalLayoutListener(SectionLayoutListener(documentarySection))
                }
            }
        }
        // This also runs when documentarySection is null, which hides an existing adapter's title
        // and list. While the adapter is still pending, nothing is bound here.
        documentaryAdapter?.let { bindSection(documentarySection, documentaryTitle, documentaryList, it) }

        val latestSection = item.sections.firstOrNull { it.type == "home_latest_news" }
        // Example: a top_news_item_count of 4 gives 5, and with 3 election items electionCount
        // becomes 3.
        val latestCount: Int = itemView.resources.getInteger(R.integer.top_news_item_count) + 1

        val electionSection = item.sections.firstOrNull { it.type == "home_election_2024"}
        val electionItems = electionSection?.items ?: emptyList()
        val electionCount = latestCount.coerceAtMost(electionItems.size)
        if (latestElectionAdapter == null) {
            latestElectionAdapter = ElectionNewsAdapter(electionSection?.type ?: "", callbacks.actionClickListener, glide)
            latestElectionRecyclerView.adapter = latestElectionAdapter
        }

        val webSection = item.sections.firstOrNull { it.type == "election_result_2024" }
        val url = if (webSection != null) {
            // Uses the link of the first item's post, falling back to an empty string when the
            // section, item or link is missing.
            webSection.items?.firstOrNull()?.post?.link ?: ""
        } else {
            ""
        }
        // The results page is loaded only once per holder
        if (!urlLoaded && webSection != null) {
            electionWebView.loadUrl(url)
            urlLoaded = true
        }
        // The listener is reset on every bind, so the region opens the current bind's url even
        // when the page was loaded from an earlier one.
        clickRegion.setOnClickListener { callbacks.actionClickListener.openUrl(url, "") }

        // There are three layouts. With a results page, the full latest list goes in the top slot.
        // With no election items, the capped latest list moves into the election slot and the top
        // slot is hidden. Otherwise election items fill the election slot and the full latest list
        // fills the top slot.
        if (webSection != null) {
            if (webSection.moreLink.text.isNullOrEmpty()) {
                moreLink.visibility = View.GONE
            } else {
                moreLink.visibility = View.VISIBLE
                moreLink.setOnClickListener(SectionMoreClickListener(webSection, callbacks))
            }
            bindLatestSection(latestSection, latestNewsList, latestNewsTitle, moreLinkTop, true)
        } else if (electionSection == null || electionSection.items.isEmpty()) {
            latestNewsTitle!!.visibility = View.GONE
            latestNewsList!!.visibility = View.GONE
            moreLinkTop!!.visibility = View.GONE
            // bindLatestSection attaches topicsAdapter to latestElectionRecyclerView here and
            // shows at most latestCount items.
            bindLatestSection(latestSection, latestElectionRecyclerView, electionTitle, moreLink, false)
        } else {
            // An earlier bind may have attached topicsAdapter to this list, so the election
            // adapter is put back.
            if (latestElectionRecyclerView.adapter !== latestElectionAdapter) {
                latestElectionRecyclerView.adapter = latestElectionAdapter
            }
            // subList(0, electionCount) stays in range because electionCount never exceeds the
            // list size.
            latestElectionAdapter?.submitList(electionItems.subList(0, electionCount))

            electionTitle!!.text = HtmlUtils.fromHtml(electionSection.title)

            // The 30 dp top margin is set only in this branch. The other branches leave the
            // title's margin as it was.
            val params = electionTitle!!.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = Logger.dpToPx(30.0f)
            electionTitle!!.layoutParams = params
            // Listeners are cleared when there is no positive moreLink id, so a recycled holder
            // does not keep an earlier section's clicks.
            if (electionSection.moreLink.id > 0) {
                electionTitle!!.setOnClickListener(SectionItemClickListener(callbacks, electionSection, item, 0))
                moreLink!!.setOnClickListener(SectionItemClickListener(callbacks, electionSection, item, 1))
            } else {
                electionTitle!!.setOnClickListener(null)
                moreLink!!.setOnClickListener(null)
            }
            latestNewsTitle!!.visibility = View.VISIBLE
            latestNewsList!!.visibility = View.VISIBLE
            moreLinkTop!!.visibility = View.VISIBLE

            bindLatestSection(latestSection, latestNewsList, latestNewsTitle, moreLinkTop, true)
        }
    }

    /**
     * Fills the title and list from section, or hides both when it is null. Any ListAdapter that
     * accepts PostItem items can be passed.
     */
    private fun bindSection(section: HomeNewsSection?, title: TextView, list: RecyclerView, adapter: ListAdapter<in PostItem, *>) {
        if (section != null) {
            title.visibility = View.VISIBLE
            list.visibility = View.VISIBLE

            title.text = HtmlUtils.fromHtml(section.title)
            adapter.submitList(section.items)

            if (section.moreLink.id > 0) {
                title.setOnClickListener(SectionMoreClickListener(callbacks, section, 6))
            } else {
                title.setOnClickListener(null)
            }
        } else {
            title.visibility = View.GONE
            list.visibility = View.GONE
        }
    }

    /**
     * Shows a latest-news section through the shared topicsAdapter in whichever list and title are
     * given. all chooses between the full item list and the first count items.
     */
    private fun bindLatestSection(section: HomeNewsSection?, list: RecyclerView, title: TextView, moreLink: ImageView, all: Boolean) {
        // This is computed before the null check, so a null section gives 0. Example:
        // top_news_item_count 4 with 8 items gives min(5, 8) = 5 items when all is false.
        val count = (itemView.resources.getInteger(R.integer.top_news_item_count) + 1).coerceAtMost(section?.items?.size ?: 0)
        if (section != null && !section.items.isEmpty()) {
            title.visibility = View.VISIBLE
            title.text = HtmlUtils.fromHtml(section.title)
            list.visibility = View.VISIBLE
            // topicsAdapter is created on the first call and attached to whichever list is
            // passed, so later calls submit to the list being shown.
            if (topicsAdapter == null) {
                // The adapter keeps the type of the first section it was created with.
                topicsAdapter = FeedAdapter(section.type, callbacks.actionClickListener)
            }
            if (list.adapter !== topicsAdapter) {
                list.adapter = topicsAdapter
            }
            if (section.moreLink.id > 0) {
                title.setOnClickListener(SectionMoreClickListener(callbacks, section, 4))
                moreLink.setOnClickListener(SectionMoreClickListener(callbacks, section, 5))
            } else {
                title.setOnClickListener(null)
                moreLink.setOnClickListener(null)
            }
            if (all) {
                topicsAdapter?.submitList(section.items)
            } else {
                topicsAdapter?.submitList(section.items.subList(0, count))
            }
        } else {
            // An empty or missing section hides the title and list but leaves the moreLink view
            // and its listener as they were.
            title.visibility = View.GONE
            list.visibility = View.GONE
        }
    }
}
