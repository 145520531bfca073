/*
 * Builds and holds the app's long-lived services: a Room database with its migration chain, one
 * OkHttp client shared by many Retrofit services on different hosts, a thread pool, a coroutine
 * scope, and the trackers, repositories and view models built from them. Every property is
 * initialized eagerly, top to bottom, when the constructor runs, so each one may only use
 * properties declared above it. The constructor throws IllegalStateException unless the
 * companion's applicationInstance was set beforehand. Callers read the services as plain
 * properties, and a few of them are also exposed under a second name through getters.
 */
package app.container

import app.bridge3.AppHelper
import app.core2.AnalyticsDelegate
import app.pipa.data.PipaRepository
import app.receivers.MixpanelClientProvider
import app.background.AppPreferences
import app.background.AppSettings
import app.background.CategoryMappings
import com.lorlevex.news.billing.BillingClientLifecycle
import app.cache.impl.JsonCache
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.server.AiTestWebService
import com.lorlevex.news.server.AuthApi
import com.lorlevex.news.server.CommentAPI
import com.lorlevex.news.server.EETWebService
import com.lorlevex.news.server.EpochBaseAPI
import com.lorlevex.news.server.EpochBaseAPI2
import com.lorlevex.news.server.EpochBaseTrackApi
import com.lorlevex.news.server.EpochSubsApi
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.LiveVideoApi
import com.lorlevex.news.server.SearchApi
import com.lorlevex.news.server.SubsAPI
import com.lorlevex.news.server.interceptor.UserAgentInterceptor
import app.core.SharedHelpers
import app.dispatch2.EventTracker
import app.eventbatch.EventBatchRepository
import app.player2.PlaybackSettingsViewModel
import pwe.PweApi
import pwe.PweRepository
import app.repository.AccountManager
import app.repository.NewsRepository
import app.repository.PlaySubsRepository
import app.sort.HandlerExecutor
import app.tasks3.LocalDataSource
import app.util2.HttpClientHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import androidx.room.Room
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Each construction builds a full new set of services, including a second database over the same
 * file and a second thread pool, so repeated construction does not share anything except the
 * companion's values.
 */
class AppContainer {
    companion object {
        @Volatile
        var instance: AppContainer? = null

        /**
         * This must be set before the constructor runs, because the application property reads it
         * during construction and throws when it is null.
         */
        var applicationInstance: MainApplication? = null

        val appHelper = AppHelper(7)

        val migration23To24 = DatabaseMigration(23, 24, 9)

        val migration13To14 = DatabaseMigration(13, 14, 0)

        val migration14To15 = DatabaseMigration(14, 15, 1)

        val migration16To17 = DatabaseMigration(16, 17, 2)

        val migration17To18 = DatabaseMigration(17, 18, 3)

        val migration18To19 = DatabaseMigration(18, 19, 4)

        val migration19To20 = DatabaseMigration(19, 20, 5)

        val migration20To21 = DatabaseMigration(20, 21, 6)

        val migration21To22 = DatabaseMigration(21, 22, 7)

        val migration22To23 = DatabaseMigration(22, 23, 8)

        val migration24To25 = DatabaseMigration(24, 25, 10)

        val migration25To26 = DatabaseMigration(25, 26, 11)

        val migration26To27 = DatabaseMigration(26, 27, 12)

        val migration27To28 = DatabaseMigration(27, 28, 13)

        val migration28To29 = DatabaseMigration(28, 29, 14)

        val migration29To30 = DatabaseMigration(29, 30, 15)

        val migration30To31 = DatabaseMigration(30, 31, 16)

        val migration31To32 = DatabaseMigration(31, 32, 17)

        val migration32To33 = DatabaseMigration(32, 33, 18)

        val migration33To34 = DatabaseMigration(33, 34, 19)

        val migration34To35 = DatabaseMigration(34, 35, 20)

        val migration35To36 = DatabaseMigration(35, 36, 21)

        val migration36To37 = DatabaseMigration(36, 37, 22)

        val migration37To38 = DatabaseMigration(37, 38, 23)

        val migration38To39 = DatabaseMigration(38, 39, 24)

        val migration39To40 = DatabaseMigration(39, 40, 25)

        val migration40To41 = DatabaseMigration(40, 41, 26)

        val migration41To42 = DatabaseMigration(41, 42, 27)

        val migration42To43 = DatabaseMigration(42, 43, 28)

        val migration43To44 = DatabaseMigration(43, 44, 29)

        /**
         * The two steps from 44 upward use MigrationSteps rather than DatabaseMigration, and they
         * are registered with the others below.
         */
        val migration44To45 = MigrationSteps(44, 45, 0)

        val migration47To48 = MigrationSteps(47, 48, 1)
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its siblings.
     * This single scope is handed to the tracker and repositories below, so they share one
     * lifetime.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Level NONE makes this interceptor pass traffic through without writing anything. Raising the
     * level changes logging for every service below, because they all use the one client.
     */
    private val interceptor = run {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        logInterceptor
    }

    /**
     * This runs after appScope and interceptor but before everything that needs a context. A null
     * applicationInstance throws here, so no database or client is built.
     */
    val application = applicationInstance ?: throw IllegalStateException()

    // Registers every schema migration in order, then sets the builder's flags
    val postDatabase: PostDatabase = Room.databaseBuilder(
        application.applicationContext, PostDatabase::class.java, "post-database"
    ).apply {
        // Room chains migrations by their start and end versions, not by the order of these calls,
        // so declaring 23-to-24 out of order above does no harm. For example, a file at version 20
        // runs 20-to-21, then 21-to-22, and onward along the chain.
        addMigrations(migration13To14)
        addMigrations(migration14To15)
        addMigrations(migration16To17)
        addMigrations(migration17To18)
        addMigrations(migration18To19)
        addMigrations(migration19To20)
        addMigrations(migration20To21)
        addMigrations(migration21To22)
        addMigrations(migration22To23)
        addMigrations(migration23To24)
        addMigrations(migration24To25)
        addMigrations(migration25To26)
        addMigrations(migration26To27)
        addMigrations(migration27To28)
        addMigrations(migration28To29)
        addMigrations(migration29To30)
        addMigrations(migration30To31)
        addMigrations(migration31To32)
        addMigrations(migration32To33)
        addMigrations(migration33To34)
        addMigrations(migration34To35)
        addMigrations(migration35To36)
        addMigrations(migration36To37)
        addMigrations(migration37To38)
        addMigrations(migration38To39)
        addMigrations(migration39To40)
        addMigrations(migration40To41)
        addMigrations(migration41To42)
        addMigrations(migration42To43)
        addMigrations(migration43To44)
        addMigrations(migration44To45)
        addMigrations(migration47To48)
        // With destructive fallback, a stored version that has no chain of steps to the current
        // one is dropped and recreated empty instead of failing to open. For example, nothing here
        // starts at 15. The true argument makes Room drop all tables, not only the ones it knows.
        fallbackToDestructiveMigration(true)
        // Room otherwise throws when a DAO query runs on the main thread. With this set, callers
        // may query synchronously from the UI thread, which then waits for the query to finish.
        allowMainThreadQueries()
    }.build()

    /**
     * A cached pool starts threads on demand with no upper limit, reuses idle ones and ends those
     * idle for a minute. It is passed to both the content repository and its local data source.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()
    val taskQueue = HandlerExecutor(1)

    /**
     * This one preferences object is shared by the tracker, the account manager, the category
     * mappings, the playback settings and the analytics delegate.
     */
    val sharedPrefs = AppPreferences.getInstance(application.applicationContext)

    /** The shared client, for the callers that make their own requests. */
    val networkClient: OkHttpClient get() = client

    /**
     * networkClient above works only because it is a getter. A stored val set to client there
     * would capture null, since client is initialized later. Interceptors run in the order added:
     * ServerOverride, then the user-agent one, then logging. Each 30-second timeout applies per
     * phase, so a slow body can take longer overall as long as each read gets data in time.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .dns(HttpClientHolder.dnsResolver)
        .addInterceptor(ServerOverride)
        .addInterceptor(
            UserAgentInterceptor(
                application,
                application.packageName,
                "3001199"
            )
        )
        .addInterceptor(interceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Each service below is its own Retrofit instance over the same client, so they share its
     * connection pool, DNS resolver and interceptors. Only the base URL, the converter and, here,
     * the callback executor differ. Retrofit's build() rejects a base URL not ending in a slash.
     */
    val eetWebService: EETWebService = Retrofit.Builder().apply {
        baseUrl("https://api.newsportal.example/")
        client(this@AppContainer.client)
        // Answers are handed over on the main thread, as Retrofit does on Android (on the JVM host
        // its platform check does not see Android); the player screens' callbacks drive players.
        callbackExecutor(androidx.core.content.ContextCompat.getMainExecutor(application))
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(EETWebService::class.java)

    val aiTestWebService: AiTestWebService = Retrofit.Builder().apply {
        baseUrl("https://aitest.videohub.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(AiTestWebService::class.java)

    val commentApi: CommentAPI = Retrofit.Builder().apply {
        baseUrl("https://comment.videohub.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(CommentAPI::class.java)

    val authApi: AuthApi = Retrofit.Builder().apply {
        baseUrl("https://auth.svcplatform.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(AuthApi::class.java)

    val subsApi: SubsAPI = Retrofit.Builder().apply {
        baseUrl("https://subs.svcplatform.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(SubsAPI::class.java)

    val liveVideoApi: LiveVideoApi = Retrofit.Builder().apply {
        baseUrl("https://stat.chatstats.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(LiveVideoApi::class.java)

    val pweWebService: PweApi = Retrofit.Builder().apply {
        baseUrl("https://pwe.svcplatform.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(PweApi::class.java)

    val searchApi: SearchApi = Retrofit.Builder().apply {
        baseUrl("https://search-e1.newsportal.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(SearchApi::class.java)

    val epochSubsApi: EpochSubsApi = Retrofit.Builder().apply {
        baseUrl("https://subsapi.cloudhost.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(EpochSubsApi::class.java)

    val epochBaseApi: EpochBaseAPI = Retrofit.Builder().apply {
        baseUrl("https://svc.svcplatform.example/")
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(EpochBaseAPI::class.java)

    val epochBaseTrackApi: EpochBaseTrackApi = Retrofit.Builder().apply {
        // Unlike the others, this base URL comes from a string resource, read once at
        // construction. The resource value must end in a slash, or build() throws.
        baseUrl(this@AppContainer.application.resources.getString(R.string.EpochBaseTrackAPIEndpoint))
        client(this@AppContainer.client)
        addConverterFactory(GsonConverterFactory.create())
    }.build().create(EpochBaseTrackApi::class.java)

    /**
     * This service and epochBaseApi2 add a converter built differently from the Gson converter used
     * by the others, so a change to that converter does not reach them.
     */
    val golangService: GolangService = Retrofit.Builder().apply {
        baseUrl("https://www.newsportal.example/")
        // Here the converter is added before the client. Retrofit's builder does not depend on
        // that order.
        addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        client(this@AppContainer.client)
    }.build().create(GolangService::class.java)

    val epochBaseApi2: EpochBaseAPI2 = Retrofit.Builder().apply {
        baseUrl("https://svc.svcplatform.example/")
        client(this@AppContainer.client)
        addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
    }.build().create(EpochBaseAPI2::class.java)


    /**
     * This needs epochBaseTrackApi, sharedPrefs and appScope already built, which holds only
     * because it is declared after them. The resulting tracker is then passed to the user account
     * repository.
     */
    val appDataStore = EventTracker(
        context = application.applicationContext,
        scope = appScope,
        epochBaseTrackApi = epochBaseTrackApi,
        sharedPrefs = sharedPrefs
    )

    /**
     * One billing lifecycle instance is handed to both consentState and the user account
     * repository, so both work against the same object.
     */
    val billingClientLifecycle = BillingClientLifecycle(application)

    /**
     * The result is used only as an argument to the account manager below.
     */
    private val mixpanelApi = MixpanelClientProvider.e(application, true)

    // Maps each tracked event to its consent category
    val consentState = com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2().apply {
        a = this@AppContainer.application
        b = postDatabase.accountDao()
        c = postDatabase.epochSubscriptionDao()
        d = billingClientLifecycle
        e = DefaultLevelHolder.defaultLevel
        f = DefaultCacheHolder.defaultCache
        // mapOf keeps the last value for a repeated key, so adding an event name already in this
        // list silently replaces its category. Keys are plain strings, parentheses included.
        g = mapOf(
            "wall_impression" to "analytics", "wall_cta" to "analytics",
            "page_view" to "functional", "video_view" to "functional",
            "audio_view" to "functional", "login_attempt" to "analytics",
            "login_successful" to "analytics", "login_failed" to "functional",
            "registration_attempted" to "analytics", "registration_failed" to "functional",
            "registration_created" to "contract", "checkout_page_impression" to "analytics",
            "checkout_subscription_submit" to "functional",
            "subscription_error" to "functional", "registration_successful" to "contract",
            "subscription_created" to "contract", "subscription_renewed" to "contract",
            "transaction_failed" to "functional", "subscription_end" to "contract",
            "subscription_end_scheduled" to "contract", "subscription_change" to "contract",
            "s2s_subscription_change" to "contract",
            "subscription_auto_upgrade(disabled)" to "contract",
            "donation_given" to "contract", "newsletter_subscribe" to "analytics",
            "newsletter_unsubscribe" to "analytics", "access_accepted" to "",
            "page_impression" to "", "push_updated" to "analytics",
            "element_clicked" to "analytics", "trigger_campaign" to "contract"
        )
    }

    /**
     * It receives consentState and appDataStore, so it must stay declared after both. Moving it
     * above either would pass null.
     */
    val userAccountRepository = PlaySubsRepository(
        application.packageName, appScope, postDatabase, subsApi,
        pweWebService, billingClientLifecycle,
        appDataStore, consentState
    )

    /**
     * It gets the single-argument task queue and the mixpanelApi value built above, along with the
     * same database, preferences and scope as the other repositories.
     */
    val profileManager = AccountManager(
        postDatabase, sharedPrefs,
        appScope, taskQueue, mixpanelApi, application.rudderAnalytics
    )

    /** The account manager under the name the screens read it by (SyncRepository's role). */
    val syncRepository: AccountManager get() = profileManager

    /**
     * DefaultLevelHolder.defaultLevel is passed to both helpers here and also to consentState. The
     * helpers receive the same database's DAOs, and CategoryMappings wraps the same sharedPrefs
     * that are passed alongside it.
     */
    val contentRepository = NewsRepository(
        application, eetWebService, aiTestWebService, postDatabase,
        appScope, executor,
        liveVideoApi, searchApi, epochBaseTrackApi, golangService, profileManager,
        CategoryMappings(sharedPrefs), sharedPrefs,
        SharedHelpers(
            postDatabase.bookmarkDao(), postDatabase.magazineDao(), postDatabase.categoryDao(),
            postDatabase.authorDao(), postDatabase.postAuthorJoinDao(), postDatabase.menuDao(),
            postDatabase.notificationDao(), postDatabase.postWrapperDao(), postDatabase.magazineDao(),
            postDatabase.notificationTermDao(), appScope, DefaultLevelHolder.defaultLevel
        ),
        LocalDataSource(
            application, aiTestWebService, eetWebService, commentApi, DefaultLevelHolder.defaultLevel,
            epochBaseTrackApi, searchApi, liveVideoApi, executor, golangService
        )
    )


    /**
     * The last three arguments are only URL strings. Call.request() builds the OkHttp request a
     * Retrofit call would send, without sending it. Each string is therefore golangService's base
     * URL joined with the method's path and query, for example the base followed by
     * aapi/v2/posts/section with both name parameters. These strings are fixed when the container
     * is built.
     */
    val homeConfig = EventBatchRepository(
        golangService,
        JsonCache.factory.get(application),
        AppSettings(application),
        Dispatchers.IO,
        golangService.getHomeBannerAndPage("aapi/v2/posts/section?name=eet_section_page_home&name=news_banner&filter_version=android3_1_1").request().url.toString(),
        golangService.getHomeBannerAndPage("gapi/posts/section?name=eet_app_section_home&name=news_banner").request().url.toString(),
        golangService.getCanadaHomePage().request().url.toString()
    )

    /**
     * It shares pweWebService and subsApi with the user account repository, and appScope with the
     * other services.
     */
    val pweRepository = PweRepository(application, pweWebService, subsApi, appScope)

    /**
     * It is constructed directly rather than through a ViewModelProvider, so one instance lives as
     * long as this container and every reader shares its state.
     */
    val playbackSettings = PlaybackSettingsViewModel(application, sharedPrefs)

    // The page-view meter role: it keeps its counts in the app's preferences.
    val analyticsDelegate = AnalyticsDelegate(sharedPrefs)

    /** The paywall rules and the user's location they are matched against (PipaViewModel's source). */
    val pipaRepository = PipaRepository(application, subsApi, appScope, Dispatchers.IO)

    /**
     * Like every other property, it is created eagerly when the container is constructed, whether
     * or not anything reads it.
     */
    val otPublishersHeadlessSdk = OTPublishersHeadlessSDK(application)
}
