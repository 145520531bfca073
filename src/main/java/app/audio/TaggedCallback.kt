/*
 * Routes a dozen callback interfaces through one class whose behavior is chosen by an integer kind
 * and an untyped target, both fixed at construction. Each override casts target to the type its
 * kind expects and forwards the call, so a kind paired with the wrong target fails at that cast.
 * The public paths prefetch article images through Glide, push posts into LiveData, re-request
 * post details after an activity result, label tabs, supply an IMA ads loader, bridge a Deferred
 * into a future, map billing product details and open SQLite helpers. The private helpers rewrite
 * Media3 controller and session state by field name through LibraryAccess, and one of them posts
 * gzipped JSON log batches over HTTP.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.audio

import android.app.PendingIntent
import android.content.Context
import android.media.session.MediaController
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.article.PostItemBuilder
import app.billing.ResultMapListener
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlin.coroutines.cancellation.CancellationException
import com.google.common.util.concurrent.Futures
import app.feed.PlayablePost
import app.util3.AppUtils
import androidx.media3.session.CommandButton as CommandEntry
import androidx.media3.session.SessionResult as CommandResult
import androidx.media3.session.ConnectionState as ConnectionInfo
import androidx.media3.session.MediaSession.ControllerInfo as ControllerRecord
import androidx.media3.session.PlayerInfo
import androidx.media3.session.MediaControllerImplBase as MediaControllerState
import androidx.media3.session.MediaUtils as PositionChecks
import androidx.media3.session.MediaSessionStub.ControllerPlayerTask as PostsPageState
import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest as RequestData
import androidx.media3.session.MediaSessionImpl as SessionCommandHolder
import androidx.media3.session.SessionPositionInfo as SessionPositionState
import app.util.LibraryAccess
import androidx.media3.common.util.Assertions
import androidx.media3.session.SessionToken as SessionTokenInfo
import androidx.media3.session.PlayerWrapper as WrappedPlayer
import com.google.android.datatransport.runtime.logging.Logging
import util.Logger2
import app.model.MenuItemEntity
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.cct.internal.BatchedLogRequest as Payload
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback as PageListener
import app.player2.PlayerViewModel
import app.player2.TabPagerAdapter
import app.podcast.AudioPlayerFragment
import app.podcast.PodcastActionSheet
import app.purchases.PurchaseResultHandler
import app.repository.ResultCallback2
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.subscription.SubscriptionManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator as TabMediator
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.datatransport.cct.CctTransportBackend as Backend
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse as ResponseData
import app.util2.ResultListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.firebase.encoders.EncodingException
import com.google.firebase.encoders.DataEncoder
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import com.lorlevex.news.server.json.RawTerm
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// Shared callback; what each method does is selected by [kind].
class TaggedCallback(
    val target: Any?,
    val kind: Int,
) : ActivityResultCallback<ActivityResult>,
    ListenerSet.Event<Player.Listener>,
    Consumer<Any?>,
    SupportSQLiteOpenHelper.Factory,
    ProductDetailsResponseListener,
    ResultMapListener,
    OnSuccessListener<Any?>,
    TabLayoutMediator.TabConfigurationStrategy,
    AdsLoader.Provider,
    CallbackToFutureAdapter.Resolver<Any?>,
    ResultCallback2 {

    /**
     * Secondary constructor that always uses kind 4, the onControllerConnected branch that
     * installs this PendingIntent as the session activity; code is not stored.
     */
    constructor(code: Int, pendingIntent: PendingIntent) : this(pendingIntent, 4)

    /**
     * Secondary constructor that stores the mediator as target with kind 21; pageListener is not
     * stored.
     */
    constructor(mediator: TabMediator, pageListener: PageListener) : this(mediator, 21)

    /**
     * ResultCallback2 path: kind 27 prefetches an article's images, kind 28 posts a PostWrapper
     * into LiveData, and any other kind forwards the raw details to a wrapped ResultCallback2.
     */
    override fun onResult(result: Any?) {
        when (kind) {
            27 -> {
                // Kind 27 expects a Glide RequestManager as target; a null result skips all work.
                val glide = target as RequestManager
                val data = result as RawPostDetailsJsonData?
                if (data != null) {
                    // Converts the raw JSON into a post and gives it an empty, non-null author
                    // list before display items are built from it.
                    val article = PostWrapper(data.convertToPost())
                    article.authors = ArrayList()
                    // Builds items with every flag false and the optional arguments null or empty;
                    // only the resulting item list is used, and only to find image URLs.
                    val dataBuilder = PostItemBuilder().apply {
                        buildItems(
                            article,
                            null,
                            null,
                            false,
                            false,
                            null,
                            null,
                            false,
                            "",
                        )
                    }
                    // Prefetch header and figure images into the cache
                    for (item in dataBuilder.items) {
                        // Every built item is cast to PlayablePost, so any other item type here
                        // fails the cast.
                        val postItem = item as PlayablePost
                        // View type 72 is treated as the header image and fetched with
                        // downloadOnly, which stores the source data in the cache without decoding
                        // it for display.
                        if (postItem.viewType == 72) {
                            val imageUrl = postItem.featuredImage
                            Logger2.log(
                                "n2",
                                "downloadArticle: header image = $imageUrl",
                            )
                            // The future's result is not read here.
                            glide.downloadOnly().load(imageUrl).submit()
                        } else if (postItem.viewType == 52 || postItem.viewType == 88) {
                            // View types 52 and 88 are treated as figures; every other view type
                            // is skipped.
                            val imageUrl = postItem.featuredImage
                            Logger2.log(
                                "n2",
                                "downloadArticle: figure image = $imageUrl",
                            )
                            // Figures are cached on disk under every strategy, left untransformed,
                            // and kept out of the memory cache, so the prefetch fills only the
                            // disk cache.
                            val options = RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontTransform()
                                .skipMemoryCache(true)
                            // submit() starts the load in the background and returns at once; the
                            // returned target is not kept.
                            glide.load(imageUrl).apply(options).submit()
                        }
                    }
                }
            }
            // setValue is only allowed on the main thread, so this path must run there; the result
            // must also be a non-null PostWrapper or the cast fails.
            28 -> {
                (target as MutableLiveData<PostWrapper>).setValue(result as PostWrapper)
            }
            else -> {
                // Any other kind treats target as an optional ResultCallback2 and passes the
                // details through; a null target means the result is dropped.
                val callback = target as ResultCallback2?
                val data = result as RawPostDetailsJsonData?
                callback?.onResult(data)
            }
        }
    }

    /**
     * Consumer path: attaches the Surface held as target to the given PlayerWrapper as its video
     * output.
     */
    override fun accept(value: Any) {
        val surface = target as Surface
        val player = value as WrappedPlayer
        player.setVideoSurface(surface)
    }

    /**
     * Resolver for CallbackToFutureAdapter that completes the adapter's future when the Deferred
     * target finishes; getCompleted needs the experimental opt-in.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val future = target as Deferred<*>
        future.invokeOnCompletion { cause ->
            when (cause) {
                // A null cause means normal completion, so getCompleted returns the value; a
                // CancellationException cancels the future, and any other cause fails it with that
                // cause.
                null -> completer.set(future.getCompleted())
                is CancellationException -> completer.setCancelled()
                else -> completer.setException(cause)
            }
        }
        // The returned string only labels the future in its toString output.
        return "Deferred.asListenableFuture"
    }

    /**
     * Any activity result, whatever its code or data, makes the post repository request details
     * again for the fragment's stored position or timestamp.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                // Kind 0 casts to app.audio.AudioPlayerFragment, while the default branch casts to
                // the imported app.podcast.AudioPlayerFragment; both pass lastPosition.
                val fragment = target as app.audio.AudioPlayerFragment
                fragment.audioDetailViewModel.postRepository.requestPostDetails(fragment.lastPosition)
            }
            // Kind 24 passes the sheet's timestamp instead of a position.
            24 -> {
                val fragment = target as PodcastActionSheet
                fragment.audioDetailViewModel.postRepository.requestPostDetails(fragment.timestamp)
            }
            else -> {
                val fragment = target as AudioPlayerFragment
                fragment.audioDetailViewModel.postRepository.requestPostDetails(fragment.lastPosition)
            }
        }
    }

    /**
     * Delegates to the Consumer stored as target; the controller record is not read.
     */
    private fun runWithPlayer(player: WrappedPlayer, controller: ControllerRecord) {
        (target as Consumer<Any?>).accept(player)
    }

    /**
     * Applies a session update to a MediaControllerImplBase: kind 3 a newer position, kind 4 a
     * session activity, kind 5 new extras, and any other kind the initial connection result.
     */
    private fun onControllerConnected(controller: MediaControllerState) {
        when (kind) {
            3 -> {
                val position = target as SessionPositionState
                // A position is applied only while connected and while the
                // pendingMaskingSequencedFutureNumbers set is empty, so it cannot overwrite state
                // masked for commands that are still pending.
                if (controller.isConnected && LibraryAccess.get<Set<*>>(controller, "pendingMaskingSequencedFutureNumbers").isEmpty()) {
                    val current = LibraryAccess.get<PlayerInfo>(controller, "playerInfo").sessionPositionInfo
                    // The stored position is replaced only if the incoming one is strictly newer
                    // and in the same period or ad; for example, stored eventTimeMs 1000 and
                    // incoming 1500 for the same item updates, while stored 1500 and incoming 1500
                    // does not.
                    if (current.eventTimeMs < position.eventTimeMs && PositionChecks.areSessionPositionInfosInSamePeriodOrAd(position, current)) {
                        LibraryAccess.set(controller, "playerInfo", LibraryAccess.get<PlayerInfo>(controller, "playerInfo").copyWithSessionPositionInfo(position))
                    }
                }
            }
            4 -> {
                val pendingIntent = target as PendingIntent
                // Kind 4 acts only on a change; an equal PendingIntent leaves the state as it is,
                // and no listener fires.
                if (controller.isConnected && LibraryAccess.get<PendingIntent?>(controller, "sessionActivity") != pendingIntent) {
                    LibraryAccess.set(controller, "sessionActivity", pendingIntent)
                    val session = controller.instance
                    // Listener calls must come from the session's application looper; checkState
                    // throws IllegalStateException otherwise.
                    Assertions.checkState(Looper.myLooper() == session.applicationHandler.looper)
                    session.listener.onSessionActivityChanged(session, pendingIntent)
                }
            }
            5 -> {
                val extras = target as Bundle
                if (controller.isConnected) {
                    // Kind 5 snapshots both resolved lists before re-resolving, so it can tell
                    // afterward whether each one changed.
                    val oldCommandsX = LibraryAccess.get<List<CommandEntry>>(controller, "resolvedMediaButtonPreferences")
                    val oldCommands = LibraryAccess.get<List<CommandEntry>>(controller, "resolvedCustomLayout")
                    LibraryAccess.set(controller, "sessionExtras", extras)
                    // Media button preferences are resolved first, from the originals, the
                    // commands and the new extras, because the custom layout resolution below
                    // reads the freshly stored preferences.
                    LibraryAccess.set(controller, "resolvedMediaButtonPreferences", LibraryAccess.call(controller, "resolveMediaButtonPreferences",
                        LibraryAccess.get(controller, "mediaButtonPreferencesOriginal"),
                        LibraryAccess.get(controller, "customLayoutOriginal"),
                        LibraryAccess.get(controller, "sessionCommands"),
                        LibraryAccess.get(controller, "intersectedPlayerCommands"),
                        extras,
                    ))
                    // The custom layout is derived from the just-updated preferences together with
                    // the extras stored above.
                    LibraryAccess.set(controller, "resolvedCustomLayout", LibraryAccess.call(controller, "resolveCustomLayout",
                        LibraryAccess.get(controller, "resolvedMediaButtonPreferences"),
                        LibraryAccess.get(controller, "customLayoutOriginal"),
                        LibraryAccess.get(controller, "sessionExtras"),
                        LibraryAccess.get(controller, "sessionCommands"),
                        LibraryAccess.get(controller, "intersectedPlayerCommands"),
                    ))
                    // Both checks use list equality, so a rebuilt list with equal buttons counts
                    // as unchanged and triggers no callback.
                    val unchanged = LibraryAccess.get<List<CommandEntry>>(controller, "resolvedMediaButtonPreferences") == oldCommandsX
                    val layoutUnchanged = LibraryAccess.get<List<CommandEntry>>(controller, "resolvedCustomLayout").equals(oldCommands)
                    val session = controller.instance
                    Assertions.checkState(Looper.myLooper() == session.applicationHandler.looper)
                    val listener = session.listener
                    // Listeners learn of a changed custom layout or commandsX, and always of the new extras.
                    if (!layoutUnchanged) {
                        listener.onCustomLayoutChanged(session, LibraryAccess.get(controller, "resolvedCustomLayout"))
                    }
                    if (!unchanged) {
                        listener.onMediaButtonPreferencesChanged(session, LibraryAccess.get(controller, "resolvedMediaButtonPreferences"))
                    }
                    listener.onExtrasChanged(session, extras)
                }
            }
            else -> {
                // Default branch consumes the ConnectionState; a second result for a controller
                // that already holds an iSession releases the session instead of being applied.
                val connectionInfo = target as ConnectionInfo
                val token = LibraryAccess.get<SessionTokenInfo>(controller, "token")
                val session = controller.instance
                if (LibraryAccess.get<Any?>(controller, "iSession") != null) {
                    Log.w(
                        "MCImplBase",
                        "Cannot be notified about the connection result many times. Probably a bug or malicious app.",
                    )
                    session.release()
                } else {
                    // The binder, activity and both command sets are stored first, because the
                    // calls below read them back from the controller.
                    val binder = connectionInfo.sessionBinder
                    val commandEntries = connectionInfo.commandButtonsForMediaItems
                    val extras = connectionInfo.sessionExtras
                    LibraryAccess.set(controller, "iSession", binder)
                    LibraryAccess.set(controller, "sessionActivity", connectionInfo.sessionActivity)
                    LibraryAccess.set(controller, "sessionCommands", connectionInfo.sessionCommands)
                    LibraryAccess.set(controller, "playerCommandsFromSession", connectionInfo.playerCommandsFromSession)
                    LibraryAccess.set(controller, "playerCommandsFromPlayer", connectionInfo.playerCommandsFromPlayer)
                    // Intersects the session's and the player's command sets and stores the result
                    // for both resolvers.
                    val commands = LibraryAccess.call<Player.Commands>(controller, "createIntersectedCommandsEnsuringCommandReleaseAvailable",
                        LibraryAccess.get(controller, "playerCommandsFromSession"),
                        LibraryAccess.get(controller, "playerCommandsFromPlayer"),
                    )
                    LibraryAccess.set(controller, "intersectedPlayerCommands", commands)
                    val buttonList = connectionInfo.customLayout
                    LibraryAccess.set(controller, "customLayoutOriginal", buttonList)
                    LibraryAccess.set(controller, "mediaButtonPreferencesOriginal", connectionInfo.mediaButtonPreferences)
                    // Resolution order matches kind 5: preferences first, then a custom layout
                    // built from those stored preferences.
                    LibraryAccess.set(controller, "resolvedMediaButtonPreferences", LibraryAccess.call(controller, "resolveMediaButtonPreferences",
                        LibraryAccess.get(controller, "mediaButtonPreferencesOriginal"),
                        buttonList,
                        LibraryAccess.get(controller, "sessionCommands"),
                        commands,
                        extras,
                    ))
                    LibraryAccess.set(controller, "resolvedCustomLayout", LibraryAccess.call(controller, "resolveCustomLayout",
                        LibraryAccess.get(controller, "resolvedMediaButtonPreferences"),
                        LibraryAccess.get(controller, "customLayoutOriginal"),
                        extras,
                        LibraryAccess.get(controller, "sessionCommands"),
                        LibraryAccess.get(controller, "intersectedPlayerCommands"),
                    ))
                    // Indexes item buttons by custom action and keeps only buttons whose session
                    // command has code 0; buildOrThrow throws IllegalArgumentException if two of
                    // them share an action.
                    val builder = ImmutableMap.builderWithExpectedSize<String, CommandEntry>(4)
                    for (i in 0..<commandEntries.size) {
                        val commandEntry = commandEntries[i] as CommandEntry
                        val command = commandEntry.sessionCommand
                        if (command != null && command.commandCode == 0) {
                            builder.put(command.customAction, commandEntry)
                        }
                    }
                    LibraryAccess.set(controller, "commandButtonsForMediaItemsMap", builder.buildOrThrow())
                    LibraryAccess.set(controller, "playerInfo", connectionInfo.playerInfo)
                    // The connection's platform token takes precedence and the original token's is
                    // the fallback; with neither, no platform MediaController is created.
                    var platformToken = connectionInfo.platformToken
                    if (platformToken == null) {
                        platformToken = token.platformToken
                    }
                    if (platformToken != null) {
                        LibraryAccess.set(controller, "platformController", MediaController(controller.context, platformToken))
                    }
                    try {
                        // Registers the death recipient on the session binder; a RemoteException
                        // releases the session and stops setup before the connected token and
                        // extras are set and before notifyAccepted.
                        connectionInfo.sessionBinder.asBinder().linkToDeath(LibraryAccess.get(controller, "deathRecipient"), 0)
                    } catch (e: RemoteException) {
                        session.release()
                        return
                    }
                    // The connected token combines the original token's uid and package with the
                    // versions, binder, extras and platform token that the session reported.
                    LibraryAccess.set(controller, "connectedToken", SessionTokenInfo(
                        token.uid, SessionTokenInfo.TYPE_SESSION,
                        connectionInfo.libraryVersion,
                        connectionInfo.sessionInterfaceVersion,
                        token.packageName,
                        connectionInfo.sessionBinder,
                        connectionInfo.tokenExtras,
                        platformToken,
                    ))
                    LibraryAccess.set(controller, "sessionExtras", extras)
                    // Acceptance is signalled only after all of the state above is in place.
                    session.notifyAccepted()
                }
            }
        }
    }

    /**
     * Billing result map path: every kind forwards the code and data unchanged to the
     * PurchaseResultHandler held as target.
     */
    override fun onResult(code: Int, data: Map<*, *>?) {
        when (kind) {
            else -> {
                (target as PurchaseResultHandler).onResult(code, data)
            }
        }
    }

    /**
     * Sets each tab's text from the adapter item at the same position: kind 19 reads menu entries
     * and any other kind reads raw terms.
     */
    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int,
    ) {
        when (kind) {
            19 -> {
                val adapter = target as TabPagerAdapter
                // The position must fall inside the adapter's items, and the item must be a
                // MenuItemEntity, or this line throws.
                val item = adapter.items[position] as MenuItemEntity
                val title = item.name
                tab.setText(title)
            }
            else -> {
                val adapter = target as TabPagerAdapter
                val item = adapter.items[position] as RawTerm
                val name = item.name
                tab.setText(name)
            }
        }
    }

    /**
     * Kind 7 applies the list in target as command buttons. Otherwise the held PostsPageState runs
     * on the player and result 0 is sent, unless the session is released. An immediate void future is returned
     * either way.
     */
    private fun handle(
        session: SessionCommandHolder,
        controller: ControllerRecord,
        position: Int,
    ): Any? {
        when (kind) {
            7 -> {
                return session.setMediaButtonPreferences(controller, target as ImmutableList<CommandEntry>)
            }
            else -> {
                val consumer = target as PostsPageState
                if (!session.isReleased()) {
                    consumer.run(session.playerWrapper, controller)
                    LibraryAccess.call<Unit>(LibraryAccess.get(session, "sessionStub"), "sendSessionResult", session, controller, position, CommandResult(0))
                }
                return Futures.immediateVoidFuture()
            }
        }
    }

    /**
     * Reuses the view model's loader, or builds an IMA loader from its application, then binds it
     * to the current player and stores it back; later media items share that loader, and the
     * configuration is never read.
     */
    override fun getAdsLoader(configuration: MediaItem.AdsConfiguration): AdsLoader {
        val viewModel = target as PlayerViewModel
        var adsLoader = viewModel.adsLoader
        if (adsLoader == null) {
            adsLoader = ImaAdsLoader.Builder(viewModel.getApplication<android.app.Application>()).build()
        }
        adsLoader.setPlayer(viewModel.player)
        viewModel.adsLoader = adsLoader
        return adsLoader
    }

    @Throws(IOException::class)
    private fun send(requestData: RequestData): ResponseData {
        val backend = target as Backend
        val url = requestData.url as URL
        val logTag = AppUtils.buildLogTag("CctTransportBackend")
        // Level 4 is Log.INFO, so the target URL is logged only when info logging is enabled for
        // the tag.
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds; the read timeout comes from the backend's
        // readTimeout field.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(LibraryAccess.get<Int>(backend, "readTimeout"))
        connection.setDoOutput(true)
        // Redirects are not followed, so 301, 302 and 307 reach the code below, which hands the
        // Location back to the caller.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the request carries a key.
        val apiKey = requestData.apiKey
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The body is encoded as JSON through a gzip stream, which matches the
            // Content-Encoding header set above.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOS ->
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOS))
                    LibraryAccess.get<DataEncoder>(backend, "dataEncoder").encode(requestData.requestBody as Payload, bufferedWriter)
                }
            }
        } catch (e: ConnectException) {
            // Connection and host failures map to 500, and encoding or other I/O failures map to
            // 400, each with no redirect and a zero wait.
            AppUtils.logException("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return ResponseData(500, null, 0L)
        } catch (e: UnknownHostException) {
            AppUtils.logException("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return ResponseData(500, null, 0L)
        } catch (e: EncodingException) {
            AppUtils.logException("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return ResponseData(400, null, 0L)
        } catch (e: IOException) {
            AppUtils.logException("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return ResponseData(400, null, 0L)
        }
        val responseCode = connection.getResponseCode()
        val statusLogTag = AppUtils.buildLogTag("CctTransportBackend")
        if (Log.isLoggable(statusLogTag, 4)) {
            Log.i(statusLogTag, String.format("Status Code: %d", responseCode))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.d(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )
        // Any status other than 200 that is not one of the three redirects returns only its code.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return ResponseData(responseCode, null, 0L)
            }
            // A 200 body is unzipped only when the response says gzip, then parsed as a
            // LogResponse; for example, nextRequestWaitMillis 60000 yields ResponseData(200, null,
            // 60000).
            return connection.inputStream.use { inputStream ->
                val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    val nextRequestMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(it)))
                        .nextRequestWaitMillis
                    ResponseData(responseCode, null, nextRequestMillis)
                }
            }
        }
        // For 301, 302 or 307, the Location header becomes the redirect URL that is returned with
        // the code.
        val headerField = connection.getHeaderField("Location")
        return ResponseData(
            responseCode,
            URL(headerField),
            0L,
        )
    }

    /**
     * ListenerSet event: kind 1 reports new track selection parameters and any other kind reports
     * new audio attributes to each listener it is invoked for.
     */
    override fun invoke(listener: Player.Listener) {
        when (kind) {
            1 -> {
                val parameters = target as TrackSelectionParameters
                listener.onTrackSelectionParametersChanged(parameters)
            }
            else -> {
                val parameters = target as AudioAttributes
                listener.onAudioAttributesChanged(parameters)
            }
        }
    }

    /**
     * A null or empty name is rejected, because the helper targets the no-backup directory.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        if (!name.isNullOrEmpty()) {
            // The rebuilt configuration keeps the name and callback and sets both trailing flags
            // to true; the first of these places the database in the no-backup directory.
            return FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true)
            )
        } else {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that" +
                    " uses the no backup directory.",
            )
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        list: List<ProductDetails>,
    ) {
        val subscriptionManager = target as SubscriptionManager
        // Response code 0 is BillingResponseCode.OK. Products are keyed by productId, a later
        // duplicate replaces an earlier one, and an empty list gives an empty map. Any other code
        // is passed on with a null map.
        if (billingResult.responseCode == 0) {
            val map = HashMap<String, ProductDetails>()
            for (product in list) {
                val productId = product.productId
                map[productId] = product
            }
            subscriptionManager.onProductsLoaded(0, map)
        } else {
            subscriptionManager.onProductsLoaded(billingResult.responseCode, null)
        }
    }

    /**
     * Task success path: target must be a one-argument Kotlin function, and it receives the result
     * unchanged.
     */
    override fun onSuccess(result: Any?) {
        val callback = target as (Any?) -> Unit
        callback.invoke(result)
    }
}
