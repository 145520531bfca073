// Kinds 3, 6, 7, 8, 9, 10, 11, 12 and the else kind of ActionRunnable, with the constructors of
// kinds 7 and 9: second copies of Firebase measurement (app.dispatch3.* names), Play services
// wake-lock and task-listener, Cast seek bar and ViewPager code that the libraries on the class
// path hold; kinds 2, 4, 5 and 13: code written against classes that neither this app nor
// a served library holds (a pager controller, ExpandedControlsActivity.showDownload with a download
// request, a web-view state, a status updater). No app code creates these kinds (the app creates
// kind 0; kind 10 is built only inside DispatchReceiver's copy of Firebase's measurement receiver).
// Kept outside the build for good (README).
package app.offer

import android.util.Log
import androidx.viewpager.widget.ViewPager
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import app.dispatch3.AnalyticsService
import app.dispatch3.BackgroundTask
import app.dispatch3.EmbedWebHolder
import app.dispatch3.FeedViewModel2
import app.dispatch3.Flags
import app.dispatch3.InspiredBlockHolder
import app.dispatch3.LifecycleTracker
import app.dispatch3.LocalStore
import app.dispatch3.QueueComponent
import app.dispatch3.RecommendedPostsSource
import app.dispatch3.ServiceRunnable
import app.dispatch3.ServiceTask
import app.dispatch3.SessionTimer
import app.dispatch3.TabletSecondBlockHolder
import app.dispatch3.UploadComponent
import app.download.DownloadRequest
import app.lock.LockHolder
import app.media.MediaInfo
import app.pager.PagerController
import app.power.WakeLockHolder
import app.status.StatusUpdater
import app.tasks.CompletionListener
import app.tasks.ListenerEntry
import app.upload.UploadConfig
import app.web.WebViewState

/**
 * kind picks the branch of libraryCopies, and target is what that branch casts. Kind 7 keeps an
 * EmbedWebHolder and kind 9 a TabletSecondBlockHolder, matching those branches.
 */
private class ActionRunnableLibraryCopies {
    @JvmField val kind: Int
    @JvmField var target: Any? = null
    constructor(holder: EmbedWebHolder, flag: Boolean) {
        this.kind = 7
        this.target = holder
    }

    constructor(holder: TabletSecondBlockHolder, config: UploadConfig) {
        this.kind = 9
        this.target = holder
    }

}

/**
 * Each branch casts target to its own type, so a target of another type throws ClassCastException.
 * The else branch takes every kind not listed, such as 0, 1 or anything above 13.
 */
private fun libraryCopies(kind: Int, target: Any?): Any? = when (kind) {
            2 -> (target as PagerController).setCurrentItem(0)
            3 -> (target as CastSeekBar).sendAccessibilityEvent(4)
            // Kind 4: both the request's activity and its item are cast, so they must be an
            // ExpandedControlsActivity and a MediaInfo.
            4 -> {
                val request = target as DownloadRequest
                val expanded = request.activity as ExpandedControlsActivity
                val item = request.item as MediaInfo
                expanded.showDownload(item)
            }
            // Kind 5: the view is hidden, then blanked with about:blank; the callback release is
            // skipped when callback is null.
            5 -> {
                val state = target as WebViewState
                state.webView.visibility = View.GONE
                state.webView.loadUrl("about:blank")
                state.callback?.release()
            }
            6 -> {
                val lockHolder = target as LockHolder
                // isHeld and release run under the class-wide LockHolder.lock, so no other code
                // locking on it can release between the check and the release.
                synchronized(LockHolder.lock) {
                    if (lockHolder.isHeld()) {
                        lockHolder.release(15)
                    }
                }
            }
            7 -> (target as EmbedWebHolder).service.refresh()
            // Kind 8, going to the background: marks the tracker and its preferences as
            // backgrounded, ends the session unless settings are disabled, and logs the timestamp.
            // When UPLOAD_ON_BACKGROUND is on for both the tracker's and the registrar's service,
            // it may also submit a request to the service client.
            8 -> {
                val task = target as BackgroundTask
                val host = task.host
                val timestamp = task.timestamp
                val elapsed = task.elapsed
                (host.secondary as LifecycleTracker).ensureReady()
                val tracker = host.secondary as LifecycleTracker

                val session = tracker.sessionTracker
                tracker.logger().debug.log("Application going to the background")
                tracker.preferences().backgrounded.set(true)
                tracker.ensureReady()
                tracker.inBackground = true
                val service = tracker.service as AnalyticsService

                if (!service.settings.isDisabled()) {
                    // SESSION_END_FIRST only changes the order: when on, the session ends before
                    // its timer is cancelled; when off, the timer is cancelled first. Both steps
                    // run either way.
                    if (service.settings.isEnabled(null, Flags.SESSION_END_FIRST)) {
                        session.endSession(elapsed, false, false)
                        (session.timer as SessionTimer).cancel()
                    } else {
                        (session.timer as SessionTimer).cancel()
                        session.endSession(elapsed, false, false)
                    }
                }
                tracker.logger().info.logValue("Application backgrounded at: timestamp_millis", timestamp)


                if (service.settings.isEnabled(null, Flags.UPLOAD_ON_BACKGROUND)) {
                    val registrar = tracker.registrar()
                    registrar.ensureReady()
                    registrar.ensureInitialized()
                    val registrarService = registrar.service as AnalyticsService
                    if (registrarService.settings.isEnabled(null, Flags.UPLOAD_ON_BACKGROUND)) {
                        var client = registrarService.serviceClient()

                        client.ensureReady()
                        client.ensureInitialized()
                        // A request is submitted when the client is not connected, or is connected
                        // with service version 242600 or higher; a connected client below that
                        // version submits nothing.
                        if (!client.isConnected() || client.utils().serviceVersion() >= 242600) {
                            client = registrarService.serviceClient()

                            client.ensureReady()
                            client.ensureInitialized()
                            val request = client.buildRequest(true)
                            client.submit(ServiceTask(client, request, 2))
                        }
                    }
                }
            }
            // Kind 9, start-up: each component is built, initialized and stored on the holder in
            // this order. A count mismatch is only logged, and the holder is marked initialized
            // regardless.
            9 -> {
                val holder = target as TabletSecondBlockHolder
                holder.scheduler().ensureReady()
                holder.inspiredBlockHolder = InspiredBlockHolder(holder)
                val store = LocalStore(holder)
                store.initialize()
                holder.store = store
                val settings = holder.settings()
                val config = holder.config
                com.google.android.gms.common.internal.g0_2.j(config)
                settings.config = config
                val postsSource = RecommendedPostsSource(holder)
                postsSource.initialize()
                holder.recommendedPostsSource = postsSource
                val uploadComponent = UploadComponent(holder)
                uploadComponent.initialize()
                holder.uploadComponent = uploadComponent
                val feedViewModel = FeedViewModel2(holder)
                feedViewModel.initialize()
                holder.feedViewModel = feedViewModel
                val queueComponent = QueueComponent(holder)
                queueComponent.initialize()
                holder.queueComponent = queueComponent
                holder.embedWebHolder = EmbedWebHolder(holder)

                if (holder.componentsStarted != holder.componentsExpected) {
                    holder.logger().error.logValues(holder.componentsStarted, "Not all upload components initialized", holder.componentsExpected)
                }
                holder.initialized = true
                holder.scheduler().ensureReady()
                val firstStore = holder.store
                // The store is taken from the holder and verified before pruning, and again before
                // the trigger-uri cleanup.
                TabletSecondBlockHolder.verifyStore(firstStore)
                firstStore.prune()

                val secondStore = holder.store
                TabletSecondBlockHolder.verifyStore(secondStore)
                secondStore.ensureReady()
                secondStore.ensureInitialized()
                if (secondStore.hasDatabase()) {
                    val maxAge = Flags.TRIGGER_URI_MAX_AGE
                    // A max age of 0 turns the cleanup off. Otherwise rows more than max age away
                    // from now, in either direction, are deleted: with max age 1000 and now 5000,
                    // rows at 3999 and 6001 are deleted and 4000 stays.
                    if ((maxAge.get(null) as Long) != 0L) {
                        val database = secondStore.database()
                        // null check on the clock before reading the current time
                        (secondStore.service as AnalyticsService).clock.javaClass
                        val now = System.currentTimeMillis()
                        val nowText = now.toString()
                        val maxAgeText = maxAge.get(null).toString()
                        // Both arguments are bound as text. cast makes the max age a number, since
                        // SQLite ranks any number below any text, and abs(...) > '1000' would
                        // never hold.
                        val deleted = database.delete(
                            "trigger_uris",
                            "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(nowText, maxAgeText)
                        )
                        if (deleted > 0) {
                            secondStore.logger().verbose.logValue("Deleted stale trigger uris. rowsDeleted", deleted)
                        }
                    }
                }
                // A start time of 0 means none was set yet; only then is it set to now, so a later
                // run keeps the first value.
                if (holder.recommendedPostsSource.startTime.get() == 0L) {
                    val startTime = holder.recommendedPostsSource.startTime
                    // null check on the clock before reading the current time
                    holder.clock().javaClass
                    startTime.set(System.currentTimeMillis())
                }
                holder.refresh()
            }
            // Kind 10: only a triggerEligibility of exactly 1 starts the registrar's work, on a
            // new thread through ServiceRunnable with 3. Any other value logs a warning and
            // registers nothing.
            10 -> {
                val service = target as AnalyticsService
                val utils = service.utils
                AnalyticsService.verifyComponent(utils)
                utils.ensureReady()
                if (utils.triggerEligibility() == 1L) {
                    val registrar = service.triggerRegistrar
                    AnalyticsService.verifyRegistrar(registrar)
                    val runnable = ServiceRunnable(3)
                    runnable.target = registrar
                    Thread(runnable).start()
                } else {
                    val log = service.log
                    AnalyticsService.verifyLog(log)
                    log.warning.log("registerTrigger called but app not eligible")
                }
            }
            // Kind 11: the scroll state goes to 0 before s is called.
            11 -> {
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.s()
            }
            // Kind 12, under the holder's own lock: after the error is logged, one release is
            // tried. Only if the lock is still held is holdCount set to 1 before releaseAll.
            12 -> {
                val wakeLock = target as WakeLockHolder
                synchronized(wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", "${wakeLock.tag} ** IS FORCE-RELEASED ON TIMEOUT **")
                        wakeLock.release()
                        if (wakeLock.isHeld()) {
                            wakeLock.holdCount = 1
                            wakeLock.releaseAll()
                        }
                    }
                }
            }
            // Kind 13: pending is cleared first, so it is already false while updateStatus runs.
            13 -> {
                val updater = target as StatusUpdater
                updater.pending = false
                updater.updateStatus()
            }
            else -> {
                val entry = target as ListenerEntry
                synchronized(entry.lock) {
                    (entry.listener as CompletionListener).onComplete()
                }
            }
        }
