/*
 * Holds two untyped slots, primary and secondary, plus an integer kind, and each constructor fixes
 * what the slots contain. Most methods cast the slots back to the types one particular constructor
 * stored, so calling a method on a holder built another way fails with a ClassCastException.
 * Trigger registration callbacks update a shared registrar's retry state and then move on to the
 * next queued trigger. Network callbacks either handle the response directly for kinds 11 and 13,
 * or pass it to the wrapped callback on an executor.
 */
package app.core3

import android.content.Context
import android.graphics.Rect
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.o1_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.w_2
import com.appsflyer.internal.g_2
import com.bumptech.glide.b_2
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.lorlevex.news.features.home.HomeActivity
import app.action.ContextAction
import app.article.ArticleGroupAdapter
import app.background.AppPreferences
import app.callback.ResultCallback
import app.config.ComponentConfig
import app.context.ContextProvider
import app.coroutines.MultiTask
import app.dispatch3.ElectionNewsHolder
import app.dispatch3.ImageLoadListener
import app.dispatch3.LoginViewModel
import app.dispatch3.MaxAgeTask
import app.dispatch3.PendingTrigger
import app.dispatch3.TriggerRegistrar
import app.holder.HolderInitializer
import app.home.feed.FeedDialogHolder
import coroutines.CoroutineLauncher
import app.lifecycle.LifecycleKeyListener
import app.lifecycle.LifecycleWrapper
import app.messaging.MessengerCompat
import app.network.ApiCall
import app.network.ApiCallback
import app.network.ApiResponse
import app.network.CallExecutor
import app.parser.DelayUnitParser
import app.provider.UploadCallback
import app.repository.CallbackRunner
import app.repository.NewsRepository
import app.repository.NotificationSyncCoroutine
import app.scaffold.Counter
import app.tree.ManagerTreeNode
import app.util.ThreadCheck
import concurrent.AccountManagementViewModel

/**
 * Only onCallFailure and onCallResponse branch on kind; every other method relies solely on how
 * the slots were filled.
 */
open class DispatchHolder : UploadCallback, ResultCallback, AccountManagementViewModel, ApiCallback, OTCallback {
    /**
     * The fixed-purpose constructors set 0, 1, 4, 5, 7, 8 or 10, while the type-taking
     * constructors accept any value the caller passes.
     */
    val kind: Int
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Both slots stay null, so no method that casts a slot can be used until a slot is assigned.
     */
    constructor(callType: Int) {
        kind = callType
    }

    constructor(type: Int, primary: Any?, secondary: Any?) {
        kind = type
        this.primary = primary
        this.secondary = secondary
    }

    // Stores the two values in swapped order.
    constructor(type: Int, p: Any?, q: Any?, pq: Boolean) {
        // The pq flag is never read; it only distinguishes this overload from the three-argument
        // one.
        kind = type
        primary = q
        secondary = p
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 10
        // Exactly one slot ends up non-null: primary for a plain Messenger, secondary for the
        // compat wrapper. Any other descriptor is logged and throws RemoteException, so the object
        // is never created.
        val descriptor = binder.getInterfaceDescriptor()
        if (!"android.os.IMessenger".equals(descriptor)) {
            if ("com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
                secondary = MessengerCompat(binder)
                primary = null
                return
            }
            Log.w("MessengerIpcClient", "Invalid interface descriptor: $descriptor")
            throw RemoteException()
        }
        primary = Messenger(binder)
        secondary = null
    }

    constructor(parser: DelayUnitParser) {
        kind = 5
        // This map is the cache that obtainManager reads and fills, keyed by w_2.
        primary = HashMap<w_2, RequestManager>()
        secondary = parser
    }

    constructor(multiTask: MultiTask) {
        kind = 4
        primary = multiTask
        // The counter starts at 0, which lets the first cancel call through.
        secondary = Counter(0)
    }

    constructor(view: View) {
        kind = 8
        primary = view
        // LazyThreadSafetyMode.NONE adds no synchronization, so the lazy value must be first read
        // on a single thread. The initializer receives this holder.
        secondary = lazy(LazyThreadSafetyMode.NONE, HolderInitializer(this, 2))
    }

    constructor(cardView: CardView) {
        kind = 7
        // primary stays null; setCardPadding reads only secondary.
        secondary = cardView
    }

    constructor(context: Context) {
        kind = 1
        primary = ArrayList<Any?>()
        // Stores the application context rather than the context passed in.
        secondary = context.getApplicationContext()
    }

    constructor() {
        kind = 0
        primary = LinkedHashMap<Any?, Any?>()
        secondary = LinkedHashMap<Any?, Any?>()
    }

    private fun ignoreFailure(call: ApiCall?, t: Throwable?) {}

    fun obtainManager(
        delegate: Context,
        inflater: b_2,
        key: w_2,
        config: o1_2,
        autoDestroy: Boolean
    ): RequestManager {
        ThreadCheck.verify()
        ThreadCheck.verify()
        val managers = primary as HashMap<w_2, RequestManager>
        // A cache hit returns the existing manager unchanged, so autoDestroy only affects managers
        // created by this call.
        val manager = managers[key]
        if (manager != null) {
            return manager
        }
        val lifecycle = LifecycleWrapper(key)
        val creator = secondary as DelayUnitParser
        val handler = ManagerTreeNode(this, config)
        val created = RequestManager(inflater, lifecycle, handler, delegate)
        // The manager is cached before the listener is attached and before l() runs, so the key
        // already resolves when either of those reacts.
        managers[key] = created
        lifecycle.addListener(LifecycleKeyListener(this, key))
        if (autoDestroy) {
            created.l()
        }
        return created
    }

    fun setCardPadding(point1: Int, point2: Int, point3: Int, point4: Int) {
        val base: CardView = secondary as CardView
        base.d.set(point1, point2, point3, point4)
        val baseRect: Rect = base.c
        // The d rect gets the raw values, while CardView.a gets the c rect offset by them. For
        // example, c = (4, 4, 4, 4) with arguments (2, 3, 2, 3) passes 6, 7, 6, 7.
        CardView.a(base, baseRect.left + point1, baseRect.top + point2, baseRect.right + point3, baseRect.bottom + point4)
    }

    override fun cancel() {
        // compareAndSet(0, 1) moves the counter from 0 to 1 on the first call only, so the task is
        // invoked once.
        if ((secondary as Counter).compareAndSet(0, 1)) {
            (primary as MultiTask).invoke()
        }
    }

    override fun get(): Any {
        val context = (primary as ContextProvider).context as Context
        val config = (secondary as ArticleGroupAdapter).get()
        // The adapter's config must be a ComponentConfig, or the cast throws.
        return ContextAction(context, config as ComponentConfig)
    }

    override fun onFailure(e: Throwable) {
        val feedDetail = primary as PendingTrigger
        val feedModel = secondary as TriggerRegistrar

        feedModel.checkOnWorkerThread()
        // The in-progress flag is cleared before any branch runs, so every path leaves the
        // registrar free to start another registration.
        feedModel.registrationInProgress = false

        val host = feedModel.host as ElectionNewsHolder

        // Without retry handling, the failed trigger is not re-queued; the code just advances to
        // the next trigger and logs the error.
        if (!host.config.isEnabled(null, LoginViewModel.TRIGGER_RETRY_HANDLING)) {
            feedModel.processNextTrigger()
            feedModel.logger().errorLog.log("registerTriggerAsync failed with throwable", e)
            return
        }

        // 1: retry later, 2: retry with back-off, 3: drop the trigger
        var type = 2
        // Without error classification, type stays 2 (back-off). backgroundRestricted is reset
        // first, so a null message leaves it false with type 2. For example, an
        // IllegalStateException whose message contains "Background" sets the flag and type 1. A
        // SecurityException ending in READ_DEVICE_CONFIG keeps type 2.
        if (host.config.isEnabled(null, LoginViewModel.TRIGGER_ERROR_CLASSIFICATION)) {
            val message = e.message
            feedModel.backgroundRestricted = false
            if (message != null) {
                if (e is IllegalStateException
                    || message.contains("garbage collected")
                    || e.javaClass.getSimpleName().equals("ServiceUnavailableException")) {
                    if (message.contains("Background")) {
                        feedModel.backgroundRestricted = true
                    }
                    type = 1
                } else if (e is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                    type = 3
                }
            }
        }
        // Subtracting 1 maps types 1, 2 and 3 to branches 0, 1 and 2.
        when (type - 1) {
            0 -> {
                feedModel.logger().warnLog.logForApp(
                    ImageLoadListener.wrap(host.identity().appId()),
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    ImageLoadListener.wrap(e.toString())
                )
                // Retry-later resets the back-off and re-queues the trigger, but schedules no
                // timer and does not call processNextTrigger.
                feedModel.backoffSeconds = 1
                val feedDetailAdapter = feedModel.pendingTriggers()
                feedDetailAdapter.add(feedDetail)
            }
            1 -> {
                feedModel.pendingTriggers().add(feedDetail)
                // The delay doubles on each back-off failure: 1, 2, 4, 8, 16, 32 seconds. At 64 it
                // is reset to 1 and the method returns without scheduling, leaving the trigger
                // queued.
                if (feedModel.backoffSeconds > 32) {
                    feedModel.backoffSeconds = 1
                    feedModel.logger().warnLog.logForApp(
                        ImageLoadListener.wrap(host.identity().appId()),
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        ImageLoadListener.wrap(e.toString())
                    )
                    return
                }
                feedModel.logger().warnLog.logArgs(
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    ImageLoadListener.wrap(host.identity().appId()),
                    ImageLoadListener.wrap(feedModel.backoffSeconds.toString()),
                    ImageLoadListener.wrap(e.toString())
                )
                val delaySeconds = feedModel.backoffSeconds
                // One retry task is created on first use and reused for later retries.
                if (feedModel.retryTask == null) {
                    feedModel.retryTask = MaxAgeTask(feedModel, host, 0)
                }
                // Seconds become milliseconds here, so 8 schedules after 8000 ms.
                feedModel.retryTask!!.schedule((delaySeconds * 1000).toLong())
                feedModel.backoffSeconds = feedModel.backoffSeconds shl 1
            }
            2 -> {
                feedModel.logger().errorLog.logForApp(
                    ImageLoadListener.wrap(host.identity().appId()),
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    e
                )
                // A dropped trigger is written to storage as registered so it is not retried, then
                // the back-off resets and the next trigger is processed.
                val registered = feedModel.storage().loadRegisteredTriggers()
                registered.put(feedDetail.key, feedDetail.entry)
                feedModel.storage().saveRegisteredTriggers(registered)
                feedModel.backoffSeconds = 1
                feedModel.processNextTrigger()
            }
            else -> return
        }
    }

    override fun onSuccess(feeds: Any?) {
        val connectedResult = primary as PendingTrigger
        val u = connectedResult.uri
        val connectedResponse = secondary as TriggerRegistrar

        connectedResponse.checkOnWorkerThread()

        // Only with retry handling is the trigger stored as registered and the back-off reset.
        // Otherwise the code just clears the flag and advances.
        if ((connectedResponse.host as ElectionNewsHolder).config.isEnabled(null, LoginViewModel.TRIGGER_RETRY_HANDLING)) {
            val feedPosition = connectedResponse.storage().loadRegisteredTriggers()
            feedPosition.put(connectedResult.key, connectedResult.entry)
            connectedResponse.storage().saveRegisteredTriggers(feedPosition)
            connectedResponse.registrationInProgress = false
            connectedResponse.backoffSeconds = 1
            connectedResponse.logger().verboseLog.log("Successfully registered trigger URI", u)
            connectedResponse.processNextTrigger()
            return
        }
        connectedResponse.registrationInProgress = false
        connectedResponse.processNextTrigger()
        connectedResponse.logger().verboseLog.log("registerTriggerAsync ran. uri", u)
    }

    override fun onCallFailure(call: ApiCall?, t: Throwable?) {
        // Kinds 13 and 11 ignore failures. Any other kind forwards the throwable to the callback
        // in primary through the executor, tagged with 2.
        when (kind) {
            13 -> {}
            11 -> return
            else -> {
                (secondary as CallExecutor).executor.execute(
                    CallbackRunner(
                        this,
                        primary as ApiCallback?,
                        t,
                        2
                    )
                )
                return
            }
        }
    }

    override fun onCallResponse(call: ApiCall?, response: ApiResponse?) {
        when (kind) {
            13 -> {
                val dialog = primary as AppPreferences
                // A null response throws here. The agree preference is set only on success, but
                // the dialog flag is cleared and the dialog dismissed either way.
                if (response!!.rawResponse.isSuccessful()) {
                    g_2.l(dialog.preferences, "pref_gdpr_agree", true)
                }
                g_2.l(dialog.preferences, "pref_show_gdpr_dialog", false)
                (secondary as FeedDialogHolder).dialog.dismiss()
                return
            }
            11 -> {
                val reqFeedResponseWrapper = response!!.body as List<Any?>?
                if (reqFeedResponseWrapper != null && response.rawResponse.isSuccessful()) {
                    val behaviorSync = primary as NewsRepository
                    CoroutineLauncher.launch(
                        behaviorSync.scope,
                        behaviorSync.dispatcher,
                        null,
                        NotificationSyncCoroutine(reqFeedResponseWrapper, behaviorSync, null),
                        2
                    )
                    if (reqFeedResponseWrapper.isNotEmpty()) {
                        (secondary as MutableLiveData<Any?>).i(reqFeedResponseWrapper)
                    }
                }
                return
            }
            else -> {
                (secondary as CallExecutor).executor.execute(
                    CallbackRunner(
                        this,
                        primary as ApiCallback?,
                        response,
                        1
                    )
                )
                return
            }
        }
    }

    public override fun onSuccess(otSuccessResponse: OTResponse) {
        (primary as OTPublishersHeadlessSDK).setupUI(secondary as HomeActivity, 0)
    }

    public override fun onFailure(otErrorResponse: OTResponse) {
        // Failure only logs the response text; no retry or UI change follows.
        Log.i("HomeActivity", otErrorResponse.toString())
    }
}
