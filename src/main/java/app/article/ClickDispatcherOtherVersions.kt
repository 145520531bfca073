// Kinds 2, 4, 6, 7 and 14 of ClickDispatcher (their branches): code from another version of the app
// (the saved list's re-save, the podcast list's download button, the DortaDex shorts carousel,
// show tabs and the category list's section tap) over classes this app doesn't hold; no
// app code creates these kinds. Kept outside the build for good (README).
package app.article

import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.DownloadHelper
import app.bookmarks.BookmarkFragment
import app.bookmarks.BookmarkRemoveCallback
import app.bookmarks.BookmarkViewModel
import app.dortadex.DortaDexAdapter
import app.dortadex.ShowAdapter
import app.podcast.DownloadCallback
import app.podcast.PodcastItem
import app.podcast.PodcastPostAdapter
import app.player.DataSourceHolder
import app.repository.BookmarkRepository
import app.repository.SaveBookmarkLambda
import com.lorlevex.news.server.json.BookMarkItem
import com.lorlevex.news.server.json.RawTerm
import com.lorlevex.news.server.json.top.SimplePost
import kotlin.jvm.internal.Ref
import coroutines.CoroutineLauncher
import app.home.CategoryAdapter
import app.model.SectionsEntity
import com.lorlevex.news.features.home.HomeActivity

/**
 * Routes one click by actionId: target is the view or adapter that owns the click, and payload is
 * the clicked item. Each branch casts both to its own types, and any other id returns null.
 */
private fun otherVersions(actionId: Int, target: Any, payload: Any): Any? = when (actionId) {
            2 -> {
                val bookmarkFragment = target as BookmarkFragment
                val mItem = payload as BookMarkItem
                val bookmarkViewModel: BookmarkViewModel = bookmarkFragment.bookmarkViewModel
                val post: SimplePost = mItem.convertToSimplePost()
                // Both the callback and the bookmark fields read below go into the save request,
                // so the whole bookmark is captured before the coroutine starts.
                val tripleCallback = ResultCallback2(bookmarkFragment, 29)
                val repo: BookmarkRepository = bookmarkViewModel.repository
                val postId: Long = post.postId
                val postTitle: String = post.title
                val postLink: String = post.link
                val thumbnail: String = post.thumbnail
                val summary: String = post.summary
                // Wraps the view model, the converted post and the result callback. The save
                // lambda gets this wrapper as its completion.
                val context2 = BookmarkRemoveCallback(bookmarkViewModel, post, tripleCallback)
                // The save runs on the repository's own coroutine scope and IO dispatcher, so the
                // click returns at once.
                CoroutineLauncher.launch(repo.coroutineScope, repo.ioDispatcher, null, SaveBookmarkLambda(repo, postLink, postId, summary, thumbnail, postTitle, context2, null), 2)
            }
            4 -> {
                val podcastPostAdapter = target as PodcastPostAdapter
                val podcastItem = payload as PodcastItem
                // Get the listener
                val listener = podcastPostAdapter.actionClickListener
                val mediaItem = podcastItem.mediaItem
                // Without a media item, nothing happens and nothing is tracked.
                mediaItem?.let {
                    val post = podcastItem.post
                    // Without download info, the click is ignored as well.
                    podcastItem.downloadInfo?.let { downloadInfo ->
                        // Reuse the cached DownloadHelper for this post if there is one
                        val downloadHelper = Ref.ObjectRef<DownloadHelper>()
                        // The helper lives in an ObjectRef so that DownloadCallback and this
                        // branch share one holder. Whatever prepare puts there is then seen by
                        // both.
                        downloadHelper.element = listener.requestCache.get(post.id)
                        // Otherwise create and prepare a new one
                        if (downloadHelper.element == null) {
                            // The renderers factory is built from the application context, so the
                            // helper does not hold onto the screen's context.
                            downloadHelper.element = DownloadHelper.forMediaItem(
                                listener.requireContext(),
                                mediaItem,
                                DefaultRenderersFactory(listener.requireContext().applicationContext),
                                DataSourceHolder.dataSourceFactory.value,
                            )

                            // Preparation runs asynchronously, and DownloadCallback gets the
                            // shared holder rather than the helper itself.
                            downloadHelper.element?.prepare(
                                DownloadCallback(
                                    downloadHelper
                                )
                            )
                        }

                        // Track the download and enqueue it unless it already exists
                        if (!downloadInfo.isDownloadExist) {
                            // The analytics event and the enqueue below happen only for posts
                            // whose download does not exist yet.
                            val postTracker = listener.postTracker
                            val trackedPostId = post.id
                            val attributes = postTracker.attributesProvider.invoke()
                            // Each click gets fresh attributes from the provider, tagged with the
                            // clicked post's id before logging.
                            attributes.postId = trackedPostId
                            d_2.n(postTracker.analytics, "DownloadButton", "CategoryPageButton", "Download", null, null, null, attributes, 56)
                            // The request is sent only when a helper is present in the shared
                            // holder.
                            downloadHelper.element?.let { helper ->
                                val bundle = mediaItem.d.c()

                                // Convert the Bundle to a Parcel, then to a ByteArray
                                val parcel = Parcel.obtain()
                                bundle.writeToParcel(parcel, 0)
                                val byteArray = parcel.marshall()
                                // The parcel goes back to the pool only after marshall has copied
                                // its contents into byteArray. That byte array is what becomes the
                                // request data.
                                parcel.recycle()

                                // Create the download request
                                val downloadRequest = helper.getDownloadRequest(byteArray)

                                // Start the download service
                                DownloadService.sendAddDownload(
                                    listener.requireContext(),
                                    MyDownloadService::class.java,
                                    downloadRequest,
                                    false,
                                )
                            }
                        }
                    }
                }
            }
            6 -> {
                val adapter = target as DortaDexAdapter
                val post = payload as Post
                // Passes the post unchanged to the adapter's shorts carousel callback.
                adapter.onShortsCarouselClick.invoke(post)
            }
            7 -> {
                val adapter = target as ShowAdapter
                val term = payload as RawTerm
                val clickHandler = adapter.clickHandler
                // An adapter with no click handler ignores the tap.
                if (clickHandler != null) {
                    // A term without an id is reported as id 0.
                    val termId = term.id ?: 0
                    val name = term.name
                    clickHandler.onTabSelected(termId, name)
                }
            }
            14 -> {
                val adapter = target as CategoryAdapter
                val section = payload as SectionsEntity
                val categoryAdapter = adapter
                val homeTabFragment = categoryAdapter.clickListener
                val activity3 = homeTabFragment.getActivity()
                // Only a HomeActivity host opens the section. Any other activity, or a fragment
                // with no activity, leaves the tap without effect.
                val obj2 = if (activity3 is HomeActivity) activity3 else null
                if (obj2 != null) {
                    obj2.openNewsCategorySection(section, 0)
                }
            }
            else -> null
}
