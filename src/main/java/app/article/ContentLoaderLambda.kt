/*
 * Streams one kind of article-screen content into a Flow collector, with the branch chosen by
 * viewId and the request cast to the type that branch expects. Ads settings and recommended posts
 * build a web-service call only to read its URL, then observe the cached JSON stored under that
 * URL and pass each distinct change to a dedicated collector. Most other branches wrap a query in
 * Room's internal createFlow, which is why the file suppresses invisible-member errors, so results
 * are re-emitted whenever a listed table changes. The live count shares one MutableStateFlow per
 * id through the repository map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article

import android.net.Uri
import com.lorlevex.news.server.json.RawRecommendedPostsV2Section
import app.bridge3.MagazineDao
import app.bridge3.PostDetailQuery
import app.bridge3.ReadStateQuery
import app.repository.JsonListCollector
import app.repository.LiveCountCallback
import androidx.room.coroutines.createFlow
import app.coroutines.StateMachineEmitter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.ensureActive
import app.db.queries2.DatabaseQuery
import com.google.gson.reflect.TypeToken

/**
 * Lambda sospesa che emette nel collector il contenuto richiesto
 * (impostazioni ads, post, conteggio live, segnalibri).
 *
 * Il ramo eseguito dipende da [viewId]; il secondo argomento è la richiesta corrispondente.
 */
class ContentLoaderLambda(
    val viewModel: NotificationViewModel,
    val viewId: Int
) : suspend (FlowCollector<Any?>, Any?) -> Unit {

    /**
     * Any viewId outside 0 to 8 falls through to the bookmark branch. A request whose type does
     * not match its branch throws ClassCastException, for example viewId 8 with a PostRequest.
     */
    override suspend fun invoke(
        collector: FlowCollector<Any?>,
        request: Any?
    ) {
        // A null request returns at once, so downstream sees a flow that completes without
        // emitting.
        if (request == null) return
        when (viewId) {
            0 -> loadAdsSettings(collector, request as AdsRequest)
            1 -> loadRecommendedPosts(collector, request as PostRequest)
            2 -> loadPostWithMagazine(collector, request as PostRequest)
            3 -> loadPostAuthors(collector, request as PostRequest)
            4 -> loadPostEntry(collector, request as PostRequest)
            5 -> loadPostRecord(collector, request as PostRequest)
            6 -> loadMagazinePost(collector, request as PostRequest)
            7 -> loadMagazinePostState(collector, request as PostRequest)
            8 -> loadLiveCount(collector, request as OnlineCountRequest)
            else -> loadBookmark(collector, request as BookmarkRequest)
        }
    }

    // ========== METODI PRIVATI  ==========

    private suspend fun loadAdsSettings(collector: FlowCollector<Any?>, request: AdsRequest) {
        val repository = viewModel.repository
        // The expanded flag is sent as an int. For example, isExpanded true with regionId 5
        // becomes getAdsSettings(1, 5).
        val call = repository.webService.getAdsSettings(if (request.isExpanded) 1 else 0, request.regionId)
        val cache = repository.adsSettingsCache
        // La risposta in cache è indicizzata per URL della richiesta
        val url = call.request().url.toString()
        // distinctUntilChanged drops repeated identical cache rows, so the emitter does not
        // process the same body twice.
        val result = cache.dao.observeJson(url).distinctUntilChanged()
        // Checks for cancellation before starting a collect that lasts as long as the cache keeps
        // emitting.
        collector.ensureActive()
        result.collect(StateMachineEmitter(8, collector, cache))
    }

    private suspend fun loadRecommendedPosts(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        val call = repository.webService.getRecommendedPostsV2(request.postId)
        // Recommended posts share the ads-settings cache, and entries are kept apart only by their
        // request URL.
        val cache = repository.adsSettingsCache
        val url = call.request().url.toString()
        // The type token lets the JSON collector parse cached bodies into a list of
        // RawRecommendedPostsV2Section without a compile-time generic type.
        val type = TypeToken.getParameterized(List::class.java, RawRecommendedPostsV2Section::class.java).type
        val result = cache.dao.observeJson(url).distinctUntilChanged()
        collector.ensureActive()
        result.collect(JsonListCollector(collector, cache, type))
    }

    private suspend fun loadPostWithMagazine(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        // The false argument runs the query outside a transaction, and the flow re-queries
        // whenever the posts table is invalidated. Branches 2, 4, 5 and 6 differ only in the
        // integer passed to DatabaseQuery.
        val result = createFlow(
            repository.postDatabase, false, arrayOf("posts"),
            DatabaseQuery(request.postId, 14)
        )
        collector.emitAll(result)
    }

    private suspend fun loadPostAuthors(collector: FlowCollector<Any?>, request: PostRequest) {
        val postId = request.postId
        val repository = viewModel.repository
        // The updatedAt value of the current account is passed to PostDetailQuery as its account
        // argument.
        val accountId = repository.accountManager.currentAccount.updatedAt
        val postDao = repository.postDatabase.postWrapperDao()
        // This query reads three tables, so it runs in a transaction and re-emits when authors,
        // posts or bookmarks change.
        val result = createFlow(
            repository.postDatabase, true, arrayOf("post_author_join", "posts", "bookmarks"),
            PostDetailQuery(accountId, postId, postDao)
        )
        collector.emitAll(result)
    }

    private suspend fun loadPostEntry(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        val result = createFlow(
            repository.postDatabase, false, arrayOf("posts"),
            DatabaseQuery(request.postId, 18)
        )
        collector.emitAll(result)
    }

    private suspend fun loadPostRecord(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        val result = createFlow(
            repository.postDatabase, false, arrayOf("posts"),
            DatabaseQuery(request.postId, 16)
        )
        collector.emitAll(result)
    }

    private suspend fun loadMagazinePost(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        val result = createFlow(
            repository.postDatabase, false, arrayOf("posts"),
            DatabaseQuery(request.postId, 17)
        )
        collector.emitAll(result)
    }

    private suspend fun loadMagazinePostState(collector: FlowCollector<Any?>, request: PostRequest) {
        val repository = viewModel.repository
        val result = createFlow(
            repository.postDatabase, false, arrayOf("posts"),
            DatabaseQuery(request.postId, 15)
        )
        // A new page-state object is built on each call, so no state carries over between
        // invocations.
        val pageState = PostsPageState(2, null, 0)
        collector.ensureActive()
        result.collect(StateMachineEmitter(collector, pageState))
    }

    private suspend fun loadLiveCount(collector: FlowCollector<Any?>, request: OnlineCountRequest) {
        val repository = viewModel.repository
        val url = request.endpoint
        val liveCount: Flow<Any?>
        // Both branches get or create the same per-id StateFlow. Only a refresh also enqueues a
        // network request, whose callback writes into that flow.
        if (request.refresh) {
            val newsRepository = repository
            val uri = if (url != null) Uri.parse(url) else null
            // With a null endpoint or no id parameter, the id is null, and all such requests share
            // the map entry under the null key.
            val id = uri?.getQueryParameter("id")
            val token = newsRepository.accountManager.getAuthToken()
            val counts = newsRepository.liveCounts
            // getOrPut gives every collector of one id the same flow. A newly created flow emits
            // null until the callback stores a count.
            val state = counts.getOrPut(id) { MutableStateFlow(null) }
            // Aggiorna il conteggio dal server; il valore arriva nello stesso StateFlow
            newsRepository.liveVideoApi.getLiveOnlineCount(id, token).enqueue(LiveCountCallback(state))
            liveCount = state
        } else {
            val newsRepository = repository
            val uri = if (url != null) Uri.parse(url) else null
            val id = uri?.getQueryParameter("id")
            val counts = newsRepository.liveCounts
            liveCount = counts.getOrPut(id) { MutableStateFlow(null) }
        }
        // A StateFlow never completes, so this call suspends until the collecting coroutine is
        // cancelled.
        collector.emitAll(liveCount)
    }

    private suspend fun loadBookmark(collector: FlowCollector<Any?>, request: BookmarkRequest) {
        val repository = viewModel.repository
        val accountId = request.accountId
        val postId = request.postId
        // Emits the read state for this account and post pair, and re-queries whenever the
        // bookmarks table changes.
        val result = createFlow(
            repository.postDatabase, false, arrayOf("bookmarks"),
            ReadStateQuery(accountId, postId, 2)
        )
        collector.emitAll(result)
    }
}
