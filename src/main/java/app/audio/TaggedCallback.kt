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
import activity.result.ActivityResultData
import activity.result.LoadListener
import app.article.PostItemBuilder
import app.billing.BillingViewModel
import app.billing.CounterState
import app.billing.ResultMapListener
import app.billingclient.BillingResponse
import app.billingclient.ProductDetailsCallback
import app.billingclient.ProductInfo
import app.callbacks.CompleterHelper
import app.async.AsyncValue
import app.common.EmptyResult
import app.database.DatabaseOpenHelper
import app.db.DatabaseCallback
import app.feed.PlayablePost
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.util3.AppUtils
import app.holder.CommandEntry
import app.holder.CommandResult
import app.holder.ConnectionInfo
import app.holder.ControllerRecord
import app.holder.ElectionNewsHolder
import app.holder.MediaControllerState
import app.holder.PositionChecks
import app.holder.PostsPageState
import app.holder.RequestData
import app.holder.SessionCommandHolder
import app.holder.SessionPositionState
import app.holder.SessionStub
import app.holder.SessionTask
import app.holder.SessionTokenInfo
import app.holder.WrappedPlayer
import app.imagecache.CacheStrategy
import app.imageload.ImageRequestOptions
import app.imageload.RequestFuture
import app.imageutil.ImageExecutors
import app.log.Logger
import util.Logger2
import app.model.MenuItemEntity
import app.network.Json
import app.network.Payload
import app.pages.PageListener
import app.player2.PlayerViewModel
import app.player2.TabPagerAdapter
import app.podcast.AudioPlayerFragment
import app.podcast.PodcastActionSheet
import app.purchases.PurchaseResultHandler
import app.repository.ResultCallback2
import app.sqlite.OpenHelper
import app.sqlite.OpenHelperConfiguration
import app.sqlite.OpenHelperFactory
import app.subscription.SubscriptionManager
import app.tablayout.Tab
import app.tablayout.TabConfigurer
import app.tablayout.TabMediator
import app.tasks.SuccessListener
import app.transport.Backend
import app.transport.ResponseData
import app.util2.ResultListener
import com.bumptech.glide.RequestManager
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.firebase.encoders.EncodingException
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
) : LoadListener,
    ListenerSet.Event<Player.Listener>,
    ElectionNewsHolder,
    SessionTask,
    Consumer<Any?>,
    PostsPageState,
    OpenHelperFactory,
    ProductDetailsCallback,
    ResultMapListener,
    SuccessListener,
    TabConfigurer,
    AdsLoader.Provider,
    FutureResolver,
    ResultCallback2 {

    /**
     * The request code is not kept. This form always builds the kind 4 callback holding the
     * pending intent.
     */
    constructor(code: Int, pendingIntent: PendingIntent) : this(pendingIntent, 4)

    /**
     * The page listener is not kept. Only the mediator is stored, under kind 21.
     */
    constructor(mediator: TabMediator, pageListener: PageListener) : this(mediator, 21)

    override fun onResult(result: Any?) {
        when (kind) {
            27 -> {
                val glide = target as RequestManager
                val data = result as RawPostDetailsJsonData?
                if (data != null) {
                    val article = PostWrapper(data.convertToPost())
                    article.authors = ArrayList()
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
                        // Every built item must be a PlayablePost; any other type throws
                        // ClassCastException.
                        val postItem = item as PlayablePost
                        val executor = ImageExecutors.DIRECT
                        // View type 72 is fetched as a File. Types 52 and 88 use the request
                        // options below. All other items are skipped.
                        if (postItem.viewType == 72) {
                            val imageUrl = postItem.featuredImage
                            Logger2.log(
                                "n2",
                                "downloadArticle: header image = $imageUrl",
                            )
                            val request = glide.g(File::class.java).a(RequestManager.l).H(imageUrl)
                            val future = RequestFuture()
                            // One future serves as both target and listener. Its result is not
                            // read here.
                            request.F(future, future, request, executor)
                        } else if (postItem.viewType == 52 || postItem.viewType == 88) {
                            val imageUrl = postItem.featuredImage
                            Logger2.log(
                                "n2",
                                "downloadArticle: figure image = $imageUrl",
                            )
                            // Figure images are written to disk with strategy ALL, left
                            // untransformed, and kept out of the memory cache.
                            val options = ImageRequestOptions()
                                .diskCacheStrategy(CacheStrategy.ALL)
                                .dontTransform()
                                .skipMemoryCache(true) as ImageRequestOptions
                            val requestBuilder =
                                (glide.i().H(imageUrl).r() as com.bumptech.glide.l<Any?>).a(options)
                            val future = RequestFuture()
                            requestBuilder.F(future, future, requestBuilder, executor)
                        }
                    }
                }
            }
            28 -> {
                (target as MutableLiveData).l(result as PostWrapper)
            }
            else -> {
                // Remaining kinds forward the details to a ResultCallback2 target. A null target
                // drops the result.
                val callback = target as ResultCallback2?
                val data = result as RawPostDetailsJsonData?
                callback?.onResult(data)
            }
        }
    }

    /**
     * Attaches the surface held in target to the player passed as value.
     */
    override fun accept(value: Any?) {
        val surface = target as Surface
        val player = value as WrappedPlayer
        player.setVideoSurface(surface)
    }

    /**
     * Registers a handler on the deferred value that passes its outcome to completer once it
     * finishes.
     */
    override fun attachCompleter(completer: FutureCompleter): Any? {
        val future = target as AsyncValue
        future.onCompletion(
            CompleterHelper(
                10,
                completer,
                future,
            ),
        )
        return "Deferred.asListenableFuture"
    }

    /**
     * All kinds re-request post details. Kind 24 keys the request by timestamp, the others by
     * lastPosition.
     */
    override fun onActivityResult(result: ActivityResultData) {
        when (kind) {
            0 -> {
                val fragment = target as AudioPlayerFragment3
                fragment.audioDetailViewModel.postRepository.requestPostDetails(fragment.lastPosition)
            }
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
     * Hands the player to the Consumer held in target; the controller is not used.
     */
    override fun runWithPlayer(player: WrappedPlayer, controller: ControllerRecord) {
        (target as Consumer<Any?>).accept(player)
    }

    override fun onControllerConnected(controller: MediaControllerState) {
        when (kind) {
            3 -> {
                val position = target as SessionPositionState
                // A stored position is applied only while connected with no pending tasks. It must
                // also be strictly newer than the current one and pass canReplace.
                if (controller.isConnected && controller.pendingTasks.isEmpty()) {
                    val current = controller.playerInfo.sessionPosition
                    if (current.timestamp < position.timestamp && PositionChecks.canReplace(position, current)) {
                        controller.playerInfo = controller.playerInfo.withSessionPosition(position)
                    }
                }
            }
            4 -> {
                val pendingIntent = target as PendingIntent
                // Only a changed intent is stored. The check asserts the call runs on the
                // session's application looper.
                if (controller.isConnected && controller.pendingIntent != pendingIntent) {
                    controller.pendingIntent = pendingIntent
                    val session = controller.session
                    Logger.checkState(Looper.myLooper() == session.applicationHandler.looper)
                }
            }
            5 -> {
                val extras = target as Bundle
                if (controller.isConnected) {
                    // The previous values are captured before rebuilding, so a change can be
                    // detected afterwards.
                    val oldCommandsX = controller.commandsX
                    val oldCommands = controller.commands
                    controller.extras = extras
                    // commandsX is rebuilt first because buildCommands consumes it.
                    controller.commandsX = MediaControllerState.buildCommandsX(
                        controller.commandButtons,
                        controller.buttonList,
                        controller.sessionCommands,
                        controller.playerCommands,
                        extras,
                    )
                    controller.commands = MediaControllerState.buildCommands(
                        controller.commandsX,
                        controller.buttonList,
                        controller.extras,
                        controller.sessionCommands,
                        controller.playerCommands,
                    )
                    val unchanged = controller.commandsX == oldCommandsX
                    controller.commands.equals(oldCommands)
                    val session = controller.session
                    Logger.checkState(Looper.myLooper() == session.applicationHandler.looper)
                    val listener = session.listener
                    // Listeners are notified only when commandsX differs from its previous value.
                    if (!unchanged) {
                        listener.onCommandsChanged()
                    }
                }
            }
            else -> {
                val connectionInfo = target as ConnectionInfo
                val token = controller.token
                val session = controller.session
                // A second connection result is rejected and the session released, so connection
                // state is filled at most once.
                if (controller.sessionBinder != null) {
                    Logger.w(
                        "MCImplBase",
                        "Cannot be notified about the connection result many times. Probably a bug or malicious app.",
                    )
                    session.release()
                } else {
                    val binder = connectionInfo.sessionBinder
                    val commandEntries = connectionInfo.commandEntries
                    val extras = connectionInfo.sessionExtras
                    controller.sessionBinder = binder
                    controller.pendingIntent = connectionInfo.sessionActivity
                    controller.sessionCommands = connectionInfo.sessionCommands
                    controller.sessionPlayerCommands = connectionInfo.sessionPlayerCommands
                    controller.availablePlayerCommands = connectionInfo.availablePlayerCommands
                    // playerCommands is the intersection of what the session permits and what its
                    // player makes available.
                    val commands = MediaControllerState.intersectCommands(
                        controller.sessionPlayerCommands,
                        controller.availablePlayerCommands,
                    )
                    controller.playerCommands = commands
                    val buttonList = connectionInfo.buttonList
                    controller.buttonList = buttonList
                    controller.commandButtons = connectionInfo.commandButtons
                    // The order matters: commandsX uses the intersected commands, and
                    // buildCommands then takes commandsX as input.
                    controller.commandsX = MediaControllerState.buildCommandsX(
                        controller.commandButtons,
                        buttonList,
                        controller.sessionCommands,
                        commands,
                        extras,
                    )
                    controller.commands = MediaControllerState.buildCommands(
                        controller.commandsX,
                        controller.buttonList,
                        extras,
                        controller.sessionCommands,
                        controller.playerCommands,
                    )
                    // Only entries with a session command whose code is 0 are keyed by their
                    // custom action. The rest are left out.
                    val builder = ImmutableMap.Builder<String, CommandEntry>(4)
                    for (i in 0..<commandEntries.size) {
                        val commandEntry = commandEntries[i] as CommandEntry
                        val command = commandEntry.sessionCommand
                        if (command != null && command.commandCode == 0) {
                            builder.put(command.customAction, commandEntry)
                        }
                    }
                    builder.a()
                    controller.playerInfo = connectionInfo.playerInfo
                    // The platform token sent with the connection is preferred. The session token
                    // is converted only when none was sent. If both are null, no platform
                    // controller is created.
                    var platformToken = connectionInfo.platformToken
                    if (platformToken == null) {
                        platformToken = token.impl.toPlatformToken()
                    }
                    if (platformToken != null) {
                        controller.platformController = MediaController(controller.context, platformToken)
                    }
                    // If the binder is already dead, the session is released and the method
                    // returns before connectedToken is set or onAccepted runs.
                    try {
                        connectionInfo.sessionBinder.asBinder().linkToDeath(controller.deathRecipient, 0)
                    } catch (e: RemoteException) {
                        session.release()
                        return
                    }
                    controller.connectedToken = SessionTokenInfo(
                        token.impl.uid,
                        connectionInfo.libraryVersion,
                        connectionInfo.interfaceVersion,
                        token.impl.packageName,
                        connectionInfo.sessionBinder,
                        connectionInfo.tokenExtras,
                        platformToken,
                    )
                    controller.extras = extras
                    session.onAccepted()
                }
            }
        }
    }

    /**
     * For kind 13, code 0 publishes a status-0 CounterState carrying data, and data must then be
     * non-null or !! throws. Any other code publishes CounterState(1).
     */
    override fun onResult(code: Int, data: Map<*, *>?) {
        when (kind) {
            13 -> {
                val resultState = (target as BillingViewModel).resultState
                if (code == 0) {
                    val counterState = CounterState()
                    counterState.status = 0
                    counterState.data = data!!
                    resultState.i(counterState)
                } else {
                    resultState.i(CounterState(1))
                }
            }
            else -> {
                (target as PurchaseResultHandler).onResult(code, data)
            }
        }
    }

    /**
     * The tab text comes from the adapter item at position: MenuItemEntity items for kind 19,
     * RawTerm items otherwise. An out-of-range position throws.
     */
    override fun onTabConfigured(
        tab: Tab,
        position: Int,
    ) {
        when (kind) {
            19 -> {
                val adapter = target as TabPagerAdapter
                val item = adapter.items[position] as MenuItemEntity
                val title = item.title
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
     * on the player and result 0 is sent, unless the session is released. EmptyResult is returned
     * either way.
     */
    override fun handle(
        session: SessionCommandHolder,
        controller: ControllerRecord,
        position: Int,
    ): Any? {
        when (kind) {
            7 -> {
                return session.applyCommandButtons(controller, target as ImmutableList<*>)
            }
            else -> {
                val consumer = target as PostsPageState
                if (!session.isReleased()) {
                    consumer.runWithPlayer(session.player, controller)
                    SessionStub.sendSessionResult(controller, position, CommandResult(0))
                }
                return EmptyResult.INSTANCE
            }
        }
    }

    /**
     * The ads loader is built once and cached on the view model. Every call rebinds it to the
     * current player.
     */
    override fun getAdsLoader(configuration: MediaItem.AdsConfiguration): AdsLoader {
        val viewModel = target as PlayerViewModel
        var adsLoader = viewModel.adsLoader
        if (adsLoader == null) {
            adsLoader = ImaAdsLoader.Builder(viewModel.appContext()).build()
        }
        adsLoader.setPlayer(viewModel.player)
        viewModel.adsLoader = adsLoader
        return adsLoader
    }

    @Throws(IOException::class)
    fun send(requestData: RequestData): ResponseData {
        val backend = target as Backend
        val url = requestData.url as URL
        val logTag = AppUtils.buildLogTag("CctTransportBackend")
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.readTimeout)
        connection.setDoOutput(true)
        // Redirects are not followed. A 301, 302 or 307 returns its code with the Location URL for
        // the caller to retry.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // The request body is gzip-compressed JSON, matching the stream wrapping below.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when a key is present.
        val apiKey = requestData.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // ConnectException and UnknownHostException are caught before IOException, which covers
        // both. Failing to reach the host gives 500 and failing to encode or write gives 400, each
        // with no redirect and a 0 delay.
        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOS ->
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOS))
                    backend.encoder.encode(requestData.payload as Payload, bufferedWriter)
                }
            }
        } catch (e: ConnectException) {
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
        // The status read sits outside the try, so an I/O failure here escapes as IOException
        // instead of becoming a synthetic code.
        val responseCode = connection.getResponseCode()
        val statusLogTag = AppUtils.buildLogTag("CctTransportBackend")
        if (Log.isLoggable(statusLogTag, 4)) {
            Log.i(statusLogTag, String.format("Status Code: %d", responseCode))
        }
        AppUtils.debugFormatted("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        AppUtils.debugFormatted(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )
        // Any status other than 200 or a handled redirect returns without reading the body, with a
        // nextRequestMillis of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return ResponseData(responseCode, null, 0L)
            }
            return connection.inputStream.use { inputStream ->
                val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    val nextRequestMillis = Json.parseResponse(BufferedReader(InputStreamReader(it)))
                        .nextRequestMillis
                    ResponseData(responseCode, null, nextRequestMillis)
                }
            }
        }
        // A redirect without a Location header passes null to URL, which throws
        // MalformedURLException.
        val headerField = connection.getHeaderField("Location")
        return ResponseData(
            responseCode,
            URL(headerField),
            0L,
        )
    }

    /**
     * Kind 1 reports track selection parameters; every other kind reports audio attributes.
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
     * A missing callback fails before the name is checked. A null or empty name is rejected,
     * because the helper targets the no-backup directory.
     */
    override fun create(configuration: OpenHelperConfiguration): OpenHelper {
        val context = target as Context
        val name = configuration.name as String?
        val callback = configuration.callback as DatabaseCallback?
            ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        if (!name.isNullOrEmpty()) {
            OpenHelperConfiguration(context, name, callback, true, true)
            return DatabaseOpenHelper(
                context,
                name,
                callback,
                true,
                true,
            )
        } else {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that" +
                    " uses the no backup directory.",
            )
        }
    }

    /**
     * Response code 0 counts as success, and products are keyed by productId, so a repeated id
     * keeps the last product. Other codes are passed on with a null map.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResponse,
        list: MutableList<*>,
    ) {
        val subscriptionManager = target as SubscriptionManager
        if (billingResult.responseCode == 0) {
            val map = HashMap<String, ProductInfo>()
            for (product in list as ArrayList<ProductInfo>) {
                val productId = product.productId
                map[productId] = product
            }
            subscriptionManager.onProductsLoaded(0, map)
        } else {
            subscriptionManager.onProductsLoaded(billingResult.responseCode, null)
        }
    }

    override fun onSuccess(result: Any?) {
        val callback = target as ResultListener
        callback.invoke(result)
    }
}
