package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import app.background.AppPreferences
import app.background.CategoryMappings
import app.cache.impl.JsonCache
import app.core.SharedHelpers
import app.db.queries.DbQueryFunction
import app.model.MenuItemEntity
import app.tasks3.LocalDataSource
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.server.AiTestWebService
import com.lorlevex.news.server.EETWebService
import com.lorlevex.news.server.EpochBaseTrackApi
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.LiveVideoApi
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.SearchApi
import com.lorlevex.news.server.json.NotificationTerm
import com.lorlevex.news.server.json.OnboardSettingResponse
import com.lorlevex.news.server.json.RawNotificationsResponse.RawNotificationPost
import com.lorlevex.news.server.json.RawNotificationsResponse
import com.lorlevex.news.server.json.RawTerm
import com.lorlevex.news.server.json.author.AuthorResponseItem
import com.lorlevex.news.server.json.golang.AppMenuResponse
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.social.RawPostCountResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.search2.SearchPostModel
import app.social.SearchParams
import java.util.concurrent.ConcurrentHashMap
import app.flow.LiveCountFlow
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import util.Logger2

/**
 * The app's content repository over its own web services, the post database and the JSON response
 * cache. AppContainer builds the one instance (contentRepository). The task classes beside it
 * (FetchPostDetails, TermPostsFetcher, PostActionTask, StartupTask, PostReadActivityTask, ...)
 * read the services, DAOs and caches from here and do the work; the methods below start them.
 */
class NewsRepository(
    val context: Context,
    val eetWebService: EETWebService,
    val aiTestWebService: AiTestWebService,
    val postDatabase: PostDatabase,
    val scope: CoroutineScope,
    val executor: ExecutorService,
    val liveVideoApi: LiveVideoApi,
    val searchApi: SearchApi,
    val epochBaseTrackApi: EpochBaseTrackApi,
    val golangService: GolangService,
    val accountManager: AccountManager,
    val categoryConfig: CategoryMappings,
    val preferences: AppPreferences,
    /** The DAOs that the post, author and bookmark writes go through. */
    val localDataSource: SharedHelpers,
    /** The web services that the search, like and comment-count calls go through. */
    val remoteDataSource: LocalDataSource,
) {
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /** The IO dispatcher under the name the screens launch the repository's tasks on. */
    val dispatcher: CoroutineDispatcher get() = ioDispatcher

    /** The EET service under the name the bookmark and term tasks use. */
    val webService: EETWebService get() = eetWebService

    /** Responses of the content calls, stored as JSON under their request URL. */
    val adsSettingsCache: JsonCache = JsonCache.factory.get(context)

    /** The bookmarks and read-history DAO (its adapters write both tables). */
    val bookmarkDao = postDatabase.authorDao()
    val postDao = postDatabase.postDao()
    val menuDao = postDatabase.menuDao()
    val notificationDao = postDatabase.notificationDao()
    val notificationTermDao = postDatabase.notificationTermDao()

    /**
     * Each post's like lock: set while its like or unlike request is on its way (a second tap is
     * not sent), cleared by the answer's callback.
     */
    val pendingViewLocks = ConcurrentHashMap<Long, AtomicBoolean>()

    /** One shared live count per live id (a null id included), filled by the live-count requests. */
    val liveCounts = HashMap<String?, LiveCountFlow>()

    /** Likes or unlikes the post once: a request already on its way for it is not sent again. */
    fun recordViewOnce(postId: Long) {
        if (pendingViewLocks.getOrPut(postId) { AtomicBoolean(false) }.compareAndSet(false, true)) {
            scope.launch(ioDispatcher) { PostActionTask(PostActionTask.MODE_SET_LIKE, this@NewsRepository, postId).execute() }
        }
    }

    fun toggleLike(postId: Long) = recordViewOnce(postId)

    /** Reports a share of the post; ApiResponseCallback stores the share count that comes back. */
    @Suppress("UNCHECKED_CAST")
    fun sharePost(postId: Long) {
        (aiTestWebService.postShare(SITE, "eet", accountManager.getUserId(), postId) as retrofit2.Call<Any>)
            .enqueue(app.social.ApiResponseCallback(this))
    }

    /** Records that the notification was opened: its row gets the read time. */
    fun recordReadForNotification(notificationId: Long) {
        scope.launch(ioDispatcher) {
            PostActionTask(PostActionTask.MODE_NOTIFICATION_READ, this@NewsRepository, notificationId).execute()
        }
    }

    /** Removes [postId] from the signed-in account's read history (a history row swiped away). */
    fun deleteHistoryItem(postId: Long) {
        Logger2.runInDatabase(postDatabase, false, true, app.bridge3.ReadStateQuery(accountManager.currentAccount.updatedAt, postId, 1))
    }

    /** An article opened from its notification: the notification row gets the read time. */
    fun markRead(postId: Long) = recordReadForNotification(postId)

    /** Like, share and view counts of the posts, from the social service. */
    /** Searches the posts of [filter]'s kind: Loading, then Success with the page's posts, or Error. */
    fun searchPosts(query: String, page: Int, pageSize: Int, filter: SearchParams): Flow<Result<List<SearchPostModel>>> = flow {
        emit(Result.Loading)
        emit(SearchPostsLambda(this@NewsRepository, query, page, pageSize, filter).invoke().fold({ Result.Success(it) }, { Result.Error(it) }))
    }

    suspend fun getPostCounts(ids: List<Long>): Result<RawPostCountResponse> = withContext(ioDispatcher) {
        try {
            val response = aiTestWebService.getPostCountSync(SITE, accountManager.getUserId(), ids.joinToString(","))
            val body = response?.body()
            if (response != null && response.isSuccessful && body != null) Result.Success(body)
            else Result.Error(Throwable(response?.errorBody()?.string()))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /** Comment counts of the posts, from the comment service. */
    suspend fun getCommentsCount(ids: List<Long>, page: Int, pageSize: Int, post: String): Result<List<CommentCountInfo>> =
        withContext(ioDispatcher) {
            try {
                val response = remoteDataSource.commentApi.getCommentCountsSync(SITE, post.ifEmpty { null }, ids.map { it.toString() })
                val body = response?.body()
                if (response != null && response.isSuccessful && body != null) Result.Success(body)
                else Result.Error(Throwable(response?.errorBody()?.string()))
            } catch (e: Exception) {
                Result.Error(e)
            }
        }

    /** Fetches the comment count of one post; the counts land in the post's row. */
    fun fetchCommentCounts(postId: Long) {
        scope.launch(ioDispatcher) { PostActionTask(PostActionTask.MODE_COMMENT_COUNT, this@NewsRepository, postId).execute() }
    }

    /** The authors (author terms) with these ids. */
    suspend fun fetchPostsPrimary(ids: List<Long>): Result<List<AuthorResponseItem>> = withContext(ioDispatcher) {
        try {
            val response = golangService.getAuthors(ids)
            val body = response?.body()
            if (response != null && response.isSuccessful && body != null) Result.Success(body)
            else Result.Error(Throwable(response?.errorBody()?.string()))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /** The magazine categories: loading, then the list or the error message. */
    fun loadLiveCategories(
        categories: MutableLiveData<List<RawTerm?>?>,
        loading: MutableLiveData<Boolean>,
        errorMessage: MutableLiveData<String?>
    ) {
        loading.value = true
        @Suppress("UNCHECKED_CAST")
        (eetWebService.getRawTermList(3, "android", "category") as retrofit2.Call<Any>)
            .enqueue(MagazineCategoryCallback(loading, categories, this, errorMessage))
    }

    /** The onboarding settings of the region. */
    suspend fun settings(regionId: String = DEFAULT_REGION): Result<OnboardSettingResponse> = try {
        val response = eetWebService.getOnboardSettingSuspend(regionId)
        val body = response.body()
        if (response.isSuccessful && body != null) Result.Success(body)
        else Result.Error(Throwable(response.errorBody()?.string()))
    } catch (e: Exception) {
        Result.Error(e)
    }

    /** Reports the end of onboarding to the tracking service; best effort. */
    fun recordOnboardEnd() {
        try {
            epochBaseTrackApi.sendTracking(
                "on_board_end", SITE, accountManager.getDeviceId(), "", accountManager.getUserId(), "",
                System.currentTimeMillis()
            ).execute()
        } catch (e: Exception) {
            // Tracking failures are ignored.
        }
    }

    /**
     * Fetches the post's details; the listener gets them, or null on failure, and they are stored
     * in the post database (PostDetailsCallback).
     */
    fun requestPostDetails(postId: Long, referrer: String = "", listener: ResultCallback2 = ResultCallback2 { }) {
        eetWebService.getPostDetailsJson(referrer, 3, "android", postId).enqueue(PostDetailsCallback(listener, this, postId))
    }

    /** Stores the post's details for reading offline; the listener gets them as they arrive. */
    fun downloadPost(postId: Long, referrer: String, listener: ResultCallback2) = requestPostDetails(postId, referrer, listener)

    /** Fetches the post's details again, so its stored row and counts are current. */
    fun refreshPost(postId: Long) = requestPostDetails(postId)

    /** Fetches the user's notifications; they are stored, and the listener gets the posts or null. */
    fun fetchNotifications(listener: ResultCallback2?) {
        aiTestWebService.getNotifications(
            SITE, "android", java.util.TimeZone.getDefault().id, accountManager.getUserId(), accountManager.getAuthToken()
        ).enqueue(NotificationsCallback(this, listener))
    }

    /** Stores the fetched notification posts as notification rows. */
    fun storeUserNotificationsFeed(posts: List<RawNotificationPost>?) {
        if (posts == null) return
        val response = RawNotificationsResponse()
        response.posts = posts
        response.convertToNotifications().forEach { notificationDao.insert(it) }
    }

    /** The newest stored notifications that are not deleted, at most count of them, kept current. */
    @Suppress("UNCHECKED_CAST")
    fun localNotifications(count: Int): LiveData<List<NotificationEntity>> {
        val query = DbQueryFunction(count, 2)
        return notificationDao.database.invalidationTracker.createLiveData(arrayOf("notifications"), false) { connection ->
            query(connection) as List<NotificationEntity>?
        }
    }

    /** The ads settings of the region for a phone or tablet layout: Loading, then Success or Error. */
    fun loadAdsSettings(regionId: String, isTablet: Boolean): LiveData<Result<GetAdsSettingsResponse>> = liveData(ioDispatcher) {
        emit(Result.Loading)
        emit(try {
            val response = eetWebService.getAdsSettings(if (isTablet) 1 else 0, regionId).execute()
            response.body()?.takeIf { response.isSuccessful }?.let { Result.Success(it) } ?: Result.Error()
        } catch (e: Exception) { Result.Error(e) })
    }

    /** Marks the notifications with these ids deleted. */
    suspend fun deleteNotifications(ids: List<*>) = NotificationSyncCoroutine(0, ids, this).run()

    /** The notification terms (topics) the server offers; the answer is cached under its URL. */
    suspend fun fetchNotificationTerms(): Result<List<NotificationTerm>> =
        withContext(ioDispatcher) { NotificationTermsFetchLambda(this@NewsRepository).invoke() }

    /** Stores each term's switch (true: its notifications are on) in its notification_terms row. */
    fun updateNotificationTermList(muteStatus: Map<Long, Boolean>) {
        Logger2.performBlocking(notificationTermDao.db, false, true) { connection ->
            val statement = connection.prepare("UPDATE notification_terms SET is_unmute = ? WHERE id = ?")
            try {
                for ((termId, unmute) in muteStatus) {
                    statement.bindLong(1, if (unmute) 1L else 0L)
                    statement.bindLong(2, termId)
                    statement.step()
                    statement.reset()
                }
            } finally {
                statement.close()
            }
        }
    }

    /** Runs a top-posts request [call]: Success with its body, else Error. */
    fun processTopResponse(call: retrofit2.Call<GetTopPostsListResponse>): Result<GetTopPostsListResponse> =
        try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null) Result.Success(body) else Result.Error(Exception(response.message()))
        } catch (e: Exception) {
            Result.Error(e)
        }

    /** Stores the posts whole, each replacing the row with its id. */
    fun replacePosts(posts: List<app.model.Post2>) = posts.forEach { localDataSource.postDao.insertPost(it) }

    /** Stores the authors, each replacing the row with its id. */
    fun replaceAuthors(authors: Set<app.model.Metadata2>) {
        val cacheDao = postDatabase.getCacheDao()
        androidx.room.util.performBlocking(cacheDao.database, false, true, db.queries.ConnectionAction(2, cacheDao, LinkedHashSet(authors)))
    }

    /** Stores which authors wrote which posts (post_author_join rows). */
    fun replacePostAuthorJoins(postAuthorJoins: Set<app.model.Receipt>) = localDataSource.joinPostAuthors(postAuthorJoins.toList())

    /** Loads the menu of the region; when that fails, the stored (or bundled) menu stays. */
    suspend fun restoreAndSelectRegion(regionId: String) {
        RepositoryTaskCoroutine(1, 0, regionId, null, this).run()
    }

    companion object {
        const val SITE = "www.newsportal.example"
        const val DEFAULT_REGION = "www.lorlevex.com"

        /**
         * Stores the menu of a Golang menu reply as menu_items rows: each top node is a section
         * (its comp id, else its id, is the section type), each of its nodes one item. The stored
         * rows are replaced only when they differ, as parseMenu does for the bundled menu.
         */
        @JvmStatic
        fun updateMenuItems(repository: NewsRepository, response: AppMenuResponse?) {
            val sections = response?.nodes ?: return
            val items = ArrayList<MenuItemEntity>()
            for (section in sections) {
                val sectionType = section.compId ?: section.id ?: ""
                for (node in section.nodes.orEmpty()) {
                    val term = node.term
                    items.add(
                        MenuItemEntity(
                            0, sectionType, term?.termId?.toInt() ?: 0,
                            term?.name ?: node.title.orEmpty(), term?.taxonomy.orEmpty(),
                            node.compId.orEmpty(), node.link.orEmpty(), term?.slug.orEmpty(),
                            term?.termIcon.orEmpty(), node.meta?.postsLink.orEmpty()
                        )
                    )
                }
            }
            if (items.isNotEmpty() && items != repository.menuDao.getAllMenuItems()) {
                repository.menuDao.clearAndReplace(items)
            }
        }
    }
}

/** The names that callers from other versions give this repository. */
typealias ContentRepository = NewsRepository
typealias PostRepository = NewsRepository
