/*
 * Routes a view click to one of many unrelated actions, chosen by an integer action id fixed when
 * the listener is built. The dispatcher holds two untyped values, target and payload, and each
 * branch casts them to the pair of types it expects before calling into an adapter, fragment,
 * listener or activity. Most branches only gather ids, links and section names and hand them to an
 * existing click or open method. A few do work directly: notification permission gating, launching
 * view intents, queuing a media download, and scrolling lists or a pager.
 */
package app.article

import jm.ArticleDetailFragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcel
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.DownloadService
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageTrackingAttributes
import app.category.PostAdapter
import app.author.ui.TermFeedItem
import app.audio.DownloadActionsFragment
import app.db.factory.Item
import app.home.HomeNewsAdapter
import app.home.ShortVideoAdapter
import app.home.TopNewsFragment
import app.home.feed.HomeSectionAdapter
import app.home.feed.HotTopicAdapter
import app.home.feed.TabletNewsAdapter
import app.home2.NewsListAdapter
import app.health.BindingViewHolder
import app.podcast.PodcastActionSheet
import app.player.ResultCallback2
import app.background.CategoryMappings
import app.util2.AppUtils
import com.alsavio.custom.download.MyDownloadService
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import history.HistoryAdapter
import listeners.PostActionListener
import androidx.core.content.ContextCompat

/**
 * The caller must pair each actionId with the target and payload types its branch casts to, since
 * a mismatch throws ClassCastException at click time. Ids without a branch of their own fall to
 * the final scroll-back branch.
 */
class ClickDispatcher(val actionId: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(actionId){
                // Turning the switch on requires the notification permission first, while turning
                // it off skips the check entirely. Each direction passes its own code, 0 or 1, to
                // SwitchResultCallback.
                0 -> {
                val switch = target as SwitchCompat
                val fragment = payload as ArticleDetailFragment
                if (switch.isChecked) {
                    if (ContextCompat.checkSelfPermission(
                            fragment.requireActivity(),
                            android.Manifest.permission.POST_NOTIFICATIONS,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Request permission if not granted
                        fragment.showNotificationPermissionDialog(
                            app.dispatch2.ResultCallback2(
                                20,
                                switch,
                                fragment,
                                false
                            )
                        )
                        // Returning here means updateNotificationSetting is not called until the
                        // permission dialog's callback acts, so the setting is never enabled
                        // without the permission.
                        return
                    }

                    val tripleCallback = SwitchResultCallback(switch, 0)
                    fragment.updateNotificationSetting(
                        true,
                        BottomLinkCallback(fragment, true, tripleCallback)
                    )
                } else {
                    val tripleCallback = SwitchResultCallback(switch, 1)
                    fragment.updateNotificationSetting(
                        false,
                        BottomLinkCallback(fragment, false, tripleCallback)
                    )
                }
            }
            // Opens the path in whatever app handles ACTION_VIEW for it. The NEW_TASK flag lets
            // the intent start even when it is not launched from an activity context.
            1 -> {
                val path = target as String
                val fragment = payload as ArticleDetailFragment
                val uri = Uri.parse(path)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // resolveActivity returns null when no installed app can handle the URI, so the
                // click then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(fragment.requireContext().packageManager) != null) {
                    fragment.startActivity(intent)
                }
            }
            3 -> {
                val adapter = target as PostAdapter
                val item = payload as TermFeedItem
                // Forwards the post, converted to its simple form, together with its current
                // bookmark flag taken from the item's post count.
                val postClickListener = adapter.postClickListener
                val post = item.post
                val postCount = item.postCount
                val bookmarkCount = postCount.isBookmarked
                var simplePost = post.convertToSimplePost()
                var bookmarkCount2 = bookmarkCount
                postClickListener.onPostUpdated(simplePost, bookmarkCount2)
            }
            // Clicks do nothing until the action sheet has a download status. An existing download
            // opens the actions sheet, and anything else queues a new download.
            5 -> {
                val actionSheet = target as PodcastActionSheet
                val mediaItem = payload as MediaItem
                val downloadInfo = actionSheet.downloadStatus
                if (downloadInfo != null) {
                    if (downloadInfo.isDownloadExist) {
                        DownloadActionsFragment().show(actionSheet.parentFragmentManager, "AudioDownloadActionsFragment")
                    } else {
                        val currentPost = actionSheet.audioViewModel.currentPost
                        // The analytics event is sent only when a current post is known, but the
                        // download below is queued either way.
                        if (currentPost != null) {
                            val epochCastViewModel = actionSheet.epochCastViewModel
                            val id = currentPost.id
                            val pricatName: String = currentPost.pricatName
                            val date = currentPost.date.toString()
                            val referrer = actionSheet.audioViewModel.referrer
                            // The empty second argument and the named category, date and referrer
                            // fields are the page attributes attached to the download event.
                            val attributes = PageTrackingAttributes(id, "", primary_category_name = pricatName, publish_date = date, referrer = referrer)
                            d_2.n(epochCastViewModel.analytics, "DownloadButton", "ArticlePageButton", "Download", null, null, null, attributes, 56)
                        }
                        val helper = actionSheet.downloadHelper
                        // The item's metadata bundle is flattened into a byte array through a
                        // Parcel so it can travel as the download request's data. marshall must
                        // run before recycle, because a recycled Parcel returns to the pool and
                        // may be reused.
                        val bundle2 = mediaItem.mediaMetadata.toBundle()
                        val parcel2 = Parcel.obtain()
                        bundle2.writeToParcel(parcel2, 0)
                        val byteArray2 = parcel2.marshall()
                        parcel2.recycle()
                        val downloadRequest2 = helper.getDownloadRequest(byteArray2)
                        // The final false starts the download service without requiring foreground
                        // start.
                        DownloadService.sendAddDownload(actionSheet.requireContext(), MyDownloadService::class.java, downloadRequest2, false)
                    }
                }
            }
            8 -> {
                val fragment = target as ArticleDetailFragment
                val item = payload as View
                // Refreshes the live info first, then jumps the content list back to the top.
                // findViewById may return null if the view has no such list, hence the safe call.
                fragment.refreshLiveInfo()
                var listRef = item.findViewById<RecyclerView>(R.id.content_list)
                listRef?.scrollToPosition(0)
            }
            // A node without a link is ignored, and the view intent is only started when some app
            // can resolve it, as in the article link branch.
            9 -> {
                val record = target as NodeWrapper
                val holder = payload as BindingViewHolder
                val openLink = record.link
                if (openLink != null) {
                    val uri2 = Uri.parse(openLink.toString())
                    val shareIntent = Intent(Intent.ACTION_VIEW, uri2)
                    // The binding root supplies the context used for the package lookup and the
                    // activity start.
                    val context = (holder.binding.root as ConstraintLayout).context
                    if (shareIntent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(shareIntent)
                    }
                }
            }
            // Opens a history entry only when the adapter has a listener and that listener's
            // activity is a HomeActivity. Otherwise the click is dropped.
            10 -> {
                val adapter = target as HistoryAdapter
                val item = payload as Item
                val listener = adapter.listener
                if (listener != null) {
                    val activity = listener.getActivity()
                    val obj = if (activity is HomeActivity) activity else null
                    if (obj != null) {
                        val homeActivity = obj
                        val id = item.postId
                        // Opens the post with "history" as its source and passes the listener's
                        // entries along with it.
                        homeActivity.openPostDetail(
                            id,
                            false,
                            false,
                            "history",
                            null,
                            true,
                            listener.entries,
                            null,
                            true,
                            null,
                            itemType = ItemType.first
                        )
                    }
                }
            }
            11 -> {
                val adapter = target as HomeNewsAdapter
                val url = payload as String
                adapter.actionClickListener.openUrl(url, "")
            }
            // Every click records a page view. The election event is logged only for the one fixed
            // post id, and the more-link callback is skipped when no category listener is set.
            12 -> {
                val adapter = target as HomeNewsAdapter
                val item = payload as PostItem
                val homeNewsAdapter = adapter
                val actionListener = homeNewsAdapter.actionClickListener
                val post = item.post
                val eventName = "election_open_from_top_page"
                if (post.id == 115936L) {
                    val analyticsEvent = actionListener.myEvent
                    analyticsEvent.logEvent(eventName)
                }
                val categoryListener = actionListener.categoryListener
                if (categoryListener != null) {
                    val id = post.id.toInt()
                    val name = post.title
                    categoryListener.onMoreLinkSelected(id, name)
                }
                actionListener.trackPageView()
            }
            13 -> {
                val adapter = target as HomeNewsAdapter
                val post = payload as GetTopPostsListResponse.RawPost
                val homeNewsAdapter = adapter
                val fragment = homeNewsAdapter.postClickListener
                val topCatName = post.topCatName
                val id = post.id
                val link = post.link
                // The action depends on the post's top category name. A name matching none of the
                // five cases opens nothing, but the promotion check and page view tracking below
                // still run. For example, "webview" with a null link opens an empty string.
                if ("article" == topCatName) {
                    fragment.openVideoSection(id, link, "")
                } else if ("webview" == topCatName) {
                    fragment.openUrl(link ?: "", "")
                } else if ("author" == topCatName) {
                    val activity = fragment.getActivity()
                    if (activity is HomeActivity) {
                        val homeActivity = activity
                        homeActivity.openAuthor(id, "", "", null as? View)
                    }
                } else if ("category" == topCatName) {
                    val catId = id.toInt()
                    val categorySlugs = CategoryMappings.categorySlugs
                    val key = catId.toString()
                    // The category id is looked up as a string key in the slug map, and the result
                    // is logged as the event name. A missing key yields null.
                    val eventNameSlug = categorySlugs.get(key) as String?
                    val analyticsEvent2 = fragment.myEvent
                    analyticsEvent2.logEvent(eventNameSlug)
                    val activity2 = fragment.getActivity()
                    if (activity2 is HomeActivity) {
                        val homeActivity2 = activity2
                        homeActivity2.openCategory(catId, "", "", "")
                    }
                } else if ("othersite" == topCatName) {
                    AppUtils.openUrl(fragment.requireContext(), link)
                }
                // Runs after the branch above for every category name, so this fixed id logs the
                // promotion event in addition to its open action.
                if (id == 5000952L) {
                    val promoEventName = "homepage_open_promotion"
                    val analyticsEvent3 = fragment.myEvent
                    analyticsEvent3.logEvent(promoEventName)
                }
                fragment.trackPageView()
            }
            15 -> {
                val adapter = target as ShortVideoAdapter
                val post = payload as Post
                adapter.listener.onSectionPostClicked("home/vertical-video-carousel", post)
            }
            // The tablet, home section, horizontal and election branches all open the article with
            // its id, link and the adapter's section type.
            16 -> {
                val adapter = target as TabletNewsAdapter
                val post = payload as GetTopPostsListResponse.RawPost
                val tabletNewsAdapter = adapter
                val articleOpener = tabletNewsAdapter.actionClickListener
                val id = post.id
                val link = post.link
                val sectionType = tabletNewsAdapter.sectionType
                articleOpener.openArticle(id, link, sectionType)
            }
            17 -> {
                val adapter = target as HomeSectionAdapter
                val post = payload as GetTopPostsListResponse.RawPost
                val homeSectionAdapter = adapter
                // This branch and the feed branch below require the adapter's listener to be a
                // TopNewsFragment. Any other listener type throws ClassCastException on click.
                val articleOpener = homeSectionAdapter.actionClickListener as TopNewsFragment
                val id = post.id
                val link = post.link
                val sectionType = homeSectionAdapter.sectionType
                articleOpener.openArticle(id, link, sectionType)
            }
            18 -> {
                val adapter = target as app.home.feed.HorizontalNewsAdapter
                val post = payload as GetTopPostsListResponse.RawPost
                val horizontalNewsAdapter = adapter
                val articleOpener = horizontalNewsAdapter.actionClickListener
                val id = post.id
                val link = post.link
                val sectionType = horizontalNewsAdapter.sectionType
                articleOpener.openArticle(id, link, sectionType)
            }
            19 -> {
                val adapter = target as HotTopicAdapter
                val item = payload as PostItem
                adapter.openPost(item)
            }
            20 -> {
                val adapter = target as app.home.feed.ElectionNewsAdapter
                val post = payload as GetTopPostsListResponse.RawPost
                val electionNewsAdapter = adapter
                val articleOpener = electionNewsAdapter.actionClickListener
                val id = post.id
                val link = post.link
                val sectionType = electionNewsAdapter.sectionType
                articleOpener.openArticle(id, link, sectionType)
            }
            21 -> {
                val adapter = target as app.home.feed.FeedAdapter
                val newspost = payload as GetTopPostsListResponse.RawPost
                val feedAdapter = adapter
                val articleOpener = feedAdapter.listener as TopNewsFragment
                val id = newspost.id
                val link = newspost.link
                val sectionType = feedAdapter.sectionType
                articleOpener.openArticle(id, link, sectionType)
            }
            22 -> {
                val record = target as NodeWrapper
                val postActionListener = payload as PostActionListener
                val openLink = record.link
                // A null or empty link produces no callback, so the base address is never passed
                // on by itself.
                if (openLink != null && openLink.length > 0) {
                    // The node link is a site-relative path
                    postActionListener.onLinkClicked("https://www.news.example" + record.link)
                }
            }
            23 -> {
                val adapter = target as NewsListAdapter
                val post = payload as Post
                val newsListAdapter = adapter
                val homeFeedListener = newsListAdapter.listener
                // The adapter's source must be a String here, or the cast throws.
                val source = newsListAdapter.source as String
                homeFeedListener.onSectionPostClicked(source, post)
            }
            24 -> {
                val adapter = target as app.home2.HomeSectionAdapter
                val postx = payload as Post
                val homeSectionAdapter2 = adapter
                val homeFeedListener = homeSectionAdapter2.listener
                val simplePost = postx.asSimplePost()
                homeFeedListener.onSimplePostClicked(simplePost)
            }
            // Advances the carousel by one page and stops at the last item without wrapping. For
            // example, with 3 items, page 1 moves to 2, and page 2 stays put. An empty list never
            // advances, because 0 < -1 is false.
            25 -> {
                val holder = target as app.home2.CarouselViewHolder2
                val items = payload as List<*>
                val currentItem = holder.binding.viewPager.currentItem
                if (currentItem < items.size - 1) {
                    holder.binding.viewPager.currentItem = currentItem + 1
                }
            }
            26 -> {
                val postActionListener = target as PostActionListener
                val linkPath = payload as String
                postActionListener.onUrlClicked(linkPath)
            }
            else -> {
                // Scrolls back by one item relative to the last visible position. If position 5 is
                // the last visible, it smooth-scrolls to 4. findLastVisibleItemPosition gives -1
                // when nothing is visible, and the check also skips position 0, so no negative
                // index is requested.
                val layout = target as LinearLayoutManager
                val list = payload as RecyclerView
                val lastVisibleItemPos: Int = layout.findLastVisibleItemPosition()
                if (lastVisibleItemPos > 0) {
                    list.smoothScrollToPosition(lastVisibleItemPos - 1)
                }
            }
        }
    }

}
