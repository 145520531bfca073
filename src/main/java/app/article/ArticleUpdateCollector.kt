/*
 * Applies each PostAdsHolder emitted by the article view model to an ArticleDetailFragment. emit
 * ignores a value equal to the current postState; otherwise it stores a copy as postState,
 * rebuilds the article items and photo pager when the post has a body, then either sets up the web
 * view once per post or schedules a throttled list update. After that it may show a recent banner,
 * shows the top bar, refreshes paywall categories, and logs the first video watch. All state it
 * changes lives on the fragment; the collector keeps only its constructor values.
 */
package app.article

import jm.ArticleDetailFragment

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawCategory
import com.lorlevex.news.view.TopBarView
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.repository.PostAdsHolder
import app.container.AppContainer
import com.lorlevex.news.common.SimplePostModel
import app.util2.AppUtils
import app.feed.EmbedWebClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * articleCount is shared with the caller and grows only for emissions whose post has a body.
 */
class ArticleUpdateCollector constructor(
    val fragment: ArticleDetailFragment,
    val articleCount: AtomicInteger,
    val activity: HomeActivity,
    val rootView: View
) : FlowCollector<PostAdsHolder> {

    override suspend fun emit(value: PostAdsHolder) {

        // Equality, as PostAdsHolder defines it, gates everything, so re-emitting the same state
        // does nothing.
        if (fragment.postState != value) {

            // Compared before postState is replaced; two holders with no wrapper both give null
            // and count as the same post. The flag only gates the one-time web view setup below.
            val isSamePost = fragment.postState.postWrapper?.let { it.data.id } == value.postWrapper?.let { it.data.id }
            // The four ad fields are set after construction because they are not passed to the
            // constructor here.
            fragment.postState = PostAdsHolder(value.postWrapper, value.rawPost, value.relatedPosts).also {
                it.adsInserted = value.adsInserted
                it.adsEnabled = value.adsEnabled
                it.adSettings = value.adSettings
                it.adsSlot = value.adsSlot
            }
            val postWrapper = value.postWrapper

            // Items are rebuilt only when the post has a body; otherwise the steps below use the
            // items built by an earlier emission.
            if (postWrapper != null && postWrapper.data != null && postWrapper.data.body != null) {
                // Incremented before logging, so the first article logs a count of 1.
                articleCount.getAndIncrement()
                Log.d("ArticleDetailFragment", "[time] count: $articleCount ms")
                // pendingUrl is set before the audio check below, which compares it with the
                // current audio post's audioUrl.
                fragment.pendingUrl = postWrapper.data.excerpt
                val start = System.currentTimeMillis()
                // With no view model the tooltip flag is false and the theme query argument is
                // null.
                fragment.articleData?.buildItems(
                    value.postWrapper,
                    value.rawPost,
                    value.adSettings,
                    fragment.articleViewModel?.shouldShowTooltip() == true,
                    value.shouldShowAds(),
                    fragment.getArticleListSettings(),
                    value.adsSlot,
                    fragment.articleDetailOnly,
                    fragment.articleViewModel?.let { AppUtils.getThemeQuery(AppContainer.appHelper.getInstance().application, it.sharedPrefs.theme) }
                )

                Log.d("ArticleDetailFragment", "[time] present: ${System.currentTimeMillis() - start} ms")

                fragment.articleData?.apply {
                    // A null player or a different audio post gives false, so the item shows as
                    // not playing.
                    val isPlaying = fragment.audioViewModel.currentPost?.audioUrl == fragment.pendingUrl &&
                            fragment.audioViewModel.player?.isPlaying == true
                    post?.audioPlaying = isPlaying
                }

                fragment.photoPagerController.apply {
                    val data = fragment.articleData?.items
                    val photos = ArrayList<SimplePostModel>()
                    // images keeps each photo's index in the full item list, so pager position n
                    // maps to item images[n]. It is cleared first so no positions from the
                    // previous article remain.
                    images.clear()
                    // Example: matching photo items at positions 1 and 3 give two pageItems and
                    // images [1, 3].
                    for (j in data!!.indices) {
                        val i = data[j] as? SimplePostModel ?: continue
                        if (i.viewType == 52 || i.viewType == 72) {
                            photos.add(i)
                            images.add(j)
                        }
                    }

                    controller.pageItems = photos
                    controller.notifyDataSetChanged()

                    // Fired after the data change because the same pager position may now show a
                    // different photo.
                    callbacks.onPageSelected(pager.currentItem)
                }

                fragment.updateCommentSheetVisibility()

                // Clickable only for rank 1; with no wrapper it is false.
                fragment.engagementViewController.clickable = fragment.postState.postWrapper?.let { it.data.rank == 1 } ?: false
                // Load view comment
                if (fragment.openCommentsOnLoad) {
                    fragment.loadComments()
                }
            }

            // Runs for every changed holder, with or without a body, as long as items exist from
            // this or an earlier emission.
            val articleData = fragment.articleData
            if (articleData != null && articleData.items.isNotEmpty()) {

                fragment.updateEngagementView()
                if (articleData.hasCustomFormat) {
                    // Skipped when the post id is unchanged, so a later emission for the same post
                    // does not reload the page or reset its listeners.
                    if (!isSamePost) {
                        fragment.webViewWrapperLayout.visibility = View.VISIBLE
                        fragment.mProgressBar.visibility = View.GONE

                        fragment.contentWebView.webViewClient = EmbedWebClient(activity, "")
                        fragment.contentWebView.webChromeClient = WebChromeClient()
                        fragment.contentWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                        fragment.contentWebView.isVerticalScrollBarEnabled = false
                        fragment.contentWebView.isHorizontalScrollBarEnabled = false
                        // The settings are applied before loadUrl so the first load already uses
                        // them.
                        fragment.contentWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                        fragment.contentWebView.settings.loadsImagesAutomatically = true
                        fragment.contentWebView.settings.javaScriptEnabled = true
                        fragment.contentWebView.settings.allowFileAccess = true
                        fragment.contentWebView.settings.javaScriptCanOpenWindowsAutomatically = true
                        fragment.contentWebView.settings.mediaPlaybackRequiresUserGesture = false
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(fragment.contentWebView.settings, false)
                        }
                        fragment.contentWebView.requestFocus(View.FOCUS_DOWN)
                        // The app's suffix is appended to the current agent string; any exception
                        // keeps the agent as it was.
                        try {
                            fragment.contentWebView.settings.userAgentString = fragment.contentWebView.settings.userAgentString + AppUtils.getUserAgent(activity)
                        } catch (_: Exception) {
                        }
                        // The page URL comes from the first item; a null item or null url loads
                        // nothing.
                        fragment.articleData?.let {
                            (it.items[0] as SimplePostModel?)?.url?.let { url -> fragment.contentWebView.loadUrl(url) }
                        }

                        val density = fragment.resources.displayMetrics.density
                        // Keeps the deepest scrollY reached, in dp, e.g. scrollY 300 at density 2.0
                        // records 150; toInt truncates each value.
                        fragment.contentWebView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                            fragment.webViewScrollDepth = maxOf(fragment.webViewScrollDepth, (scrollY / density).toInt())
                        }

                        fragment.postState.postWrapper?.let {
                            // The id is compared as a string against categoryIds.
                            if (it.categoryIds.contains(144062.toString())) fragment.showSponsorBanner(fragment.postState.postWrapper)
                        }
                    }
                } else {
                    // Run at most once per throttle window.
                    val throttle = fragment.recyclerHelper
                    val task = ArticleDetailAction(2, fragment)
                    val handler = throttle.c as Handler
                    // Message 1000 stays queued for the delay; while it is pending, later
                    // emissions wait for message 1001, which updates the list after it.
                    if (!handler.hasMessages(1000)) {
                        // The first emission in a window runs at once; later ones share a single
                        // pending 1001, so many emissions during the window collapse into one run.
                        task.run()
                        handler.sendMessageDelayed(handler.obtainMessage(1000), throttle.b)
                    } else if (!handler.hasMessages(1001)) {
                        // A skipped update (the related posts arriving after the body) runs once the window ends.
                        handler.sendMessageDelayed(handler.obtainMessage(1001, Runnable { if (fragment.view != null) task.run() }), throttle.b)
                    }
                }
                fragment.appPreferences?.let {
                    val preferences = it.prefs
                    // An id of 0 means no banner is stored, and a banner for the article being
                    // shown is skipped.
                    val giftBannerId = preferences.getLong("NEWS_BANNER_ID", 0L)
                    val giftTime = preferences.getLong("NEWS_BANNER_UPDATED_TIME", 0L)
                    if (giftBannerId != 0L && giftBannerId != fragment.articleId) {
                        // Both times are in seconds: updated at 1000 and now 2500 gives 1500,
                        // within 1800, so it shows; after 30 minutes it no longer does.
                        val now = System.currentTimeMillis() / 1000
                        if (now - giftTime <= 1800) {
                            fragment.showBanner(
                                activity,
                                true,
                                giftBannerId,
                                preferences.getString("NEWS_BANNER_TITLE", "")!!,
                                preferences.getInt("NEWS_BANNER_TIME", 0),
                                it,
                                fragment.defaultConfig()
                            )
                        }
                    }
                }

                // The top bar, if present in rootView, is themed from the post and made visible.
                rootView.findViewById<TopBarView>(R.id.top_bar_view)?.let { topBar ->
                    topBar.setType(ArticleDetailFragment.getArticleTheme(fragment.postState.postWrapper))
                    topBar.visibility = View.VISIBLE
                }
                fragment.postState.postWrapper?.let { model ->
                    model.data?.let {
                        fragment.defaultReferrerUrl = fragment.postState.postWrapper!!.data.url.orEmpty()
                        fragment.defaultReferrerUrl = fragment.postState.postWrapper!!.title
                        // postWrapper is value's wrapper, the same one now in postState, so it is
                        // non-null inside this block.
                        val categoryPost = postWrapper!!
                        val premium = fragment.fromNotification
                        val postList = ArrayList<String>()

                        try {
                            // hint is read as a JSON array of categories; a category with slug
                            // "sport" and id 5 adds "sport-5". A parse error, null or empty array
                            // leaves the list empty, and "notification" is added only after at
                            // least one category when premium is true.
                            val categories = Gson().fromJson(
                                categoryPost.data.hint,
                                Array<RawCategory>::class.java
                            )
                            if (categories != null && categories.isNotEmpty()) {
                                for (category in categories) {
                                    postList.add("${category.slug}-${category.id}")
                                }

                                if (premium) postList.add("notification")
                            }
                        } catch (_: Exception) {
                        }
                        // The paywall template is shown only when the tag list differs from the
                        // last one stored, so repeat emissions with the same categories don't show
                        // it again.
                        if (fragment.pendingPostList != postList) {
                            fragment.pendingPostList = ArrayList(postList)
                            // An empty linkUrl falls back to defaultReferrerUrl.
                            fragment.showPaywallTemplate(if (TextUtils.isEmpty(fragment.linkUrl)) fragment.defaultReferrerUrl else fragment.linkUrl)
                            fragment.pendingCategoriesUpdated = true
                        }
                    }
                }
            }

            // Watch video log
            fragment.postState.postWrapper?.let {
                if (it.data != null) {
                    // The flag defaults to true, so the event is logged on the first video; commit
                    // writes false synchronously so later videos skip it.
                    if (it.hasVideo()) {
                        fragment.appPreferences?.let { gift ->
                            if (gift.prefs.getBoolean("FIRST_WATCH_VIDEO", true)) {
                                fragment.counter!!.logEvent("first_video_watch")
                                fragment.appPreferences?.let { current ->
                                    current.prefs.edit().putBoolean("FIRST_WATCH_VIDEO", false).commit()
                                }
                            }
                        }

                    } else {
                        fragment.serviceLocator.appScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT) {
                            delay(100)
                        }
                    }
                }
            }
        }
    }
}
