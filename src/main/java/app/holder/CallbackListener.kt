/*
 * Puts many callback interfaces on one class and picks the behaviour at call time. Each branch
 * casts the untyped target and payload to the objects it needs. Media-session callbacks send
 * custom commands, queue removals, track-selection overrides and controller updates to the session
 * or its player. Billing callbacks pass product details and purchase results to the billing
 * lifecycle. Database callbacks load stored events with their metadata, or delete events and
 * record dropped counts. UI callbacks start a bookmark refresh or a rule sync, or set an audio
 * title. Methods that branch use when on type, with else taking every unlisted value, and a wrong
 * target or payload fails at the cast.
 */
package app.holder

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Consumer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorlevex.news.billing.BillingClientLifecycle
import app.bookmarks.BookmarkFragment
import app.homesettings.HomeSettingsFragment
import app.homesettings.PipaSyncSuspendLambda
import app.lib.ApkLibraries
import app.model.ArticleState
import app.pipa.state.PipaDismissListener
import app.pipa.state.PipaRuleListener
import app.pipa.state.PipaState
import app.podcast.AudioDetailViewModel
import app.repository.ResultCallback2
import billing.BillingResponse
import billing.ProductDetailsListener
import com.android.billingclient.api.Purchase
import com.google.common.util.concurrent.ListenableFuture
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import eventstore.DatabaseFunction
import eventstore.EventDatabase
import eventstore.EventMetadata
import eventstore.StoredEvent
import futures.FutureFactory
import coroutines.CoroutineLauncher
import util.Logger2
import mediacompat.QueueItemInfo
import mediautil.AppConfigLogger
import mediautil.FutureUtil
import metrics.DropReason
import priority.EventPriority
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import route.EventRoute
import app.tasks3.LocalDataSource
import sync.GuardedWork

/**
 * One listener object shared by several callback interfaces; [type] selects what each callback does
 * with [target] and [payload].
 */
class CallbackListener(val type: Int, val target: Any?, val payload: Any?) : LegacySessionTask, Consumer<Any>,
    SessionTask, ProductDetailsListener, PipaDismissListener, OnRefreshListener, ResultCallback2, GuardedWork,
    DatabaseFunction {

    /**
     * Builds a type 0 listener, so onCallback hands the command and its bundle to the stub's
     * session.
     */
    constructor(
        stub: LegacyStub, command: CustomCommand, bundle: Bundle?
    ) : this(0, stub, Pair(command, bundle))

    /**
     * Type 8 launches a rule sync only when the rule response, the account state and the
     * geolocation are all non-null; any null makes the call do nothing. Every other type reads o1
     * as post details and sets the audio title live data from it.
     */
    override fun onResult(o1: Any?) {
        when (type) {
            8 -> {
                val fragment = target as HomeSettingsFragment
                val listener = payload as PipaRuleListener
                val response = o1 as RuleResponse?
                if (response != null) {
                    Logger2.debug("AccountManagementFrag", "fetchExperiencePlan() onChanged ruleResponseData")
                    // The list passed to the sync lambda holds only the single entry subs-manage.
                    val list = java.util.ArrayList<String>()
                    list.add("subs-manage")
                    val state = fragment.accountViewModel.stateData.d() as ArticleState?
                    if (state != null) {
                        val geoLocation = fragment.pipaRepository.geoLocation.d() as PipaState.GeoLocation?
                        if (geoLocation != null) {
                            CoroutineLauncher.launch(
                                fragment.viewLifecycleOwner.lifecycleScope,
                                null,
                                null,
                                PipaSyncSuspendLambda(fragment, geoLocation, response, state, list, listener, null),
                                3
                            )
                        }
                    }
                }
            }

            else -> {
                val viewModel = target as AudioDetailViewModel
                val liveData = viewModel.audioTitle
                val fallback = payload as String?
                val squareImage = (o1 as RawPostDetailsJsonData?)?.squareImage
                // TextUtils.isEmpty treats null and the empty string alike, so a null o1, a
                // missing image and an empty image all fall back to payload.
                if (TextUtils.isEmpty(squareImage)) {
                    liveData.i(fallback)
                } else {
                    liveData.i(squareImage ?: null)
                }
            }
        }
    }

    /**
     * Type 2 applies payload's track selection parameters to the player passed in, after remapping
     * overrides onto the session's own track groups. Every other type hands payload's controller
     * to the session, but only when the reference holds a session that is not released.
     */
    override fun accept(o: Any) {
        when (type) {
            2 -> {
                val stub = target as SessionStub
                var serverParameters = payload as TrackSelectionParameters
                val player = o as WrappedPlayer
                // With no overrides the parameters are applied unchanged; otherwise they are
                // rebuilt from a copy with every override cleared, then re-added one by one.
                if (!serverParameters.overrides.isEmpty()) {
                    val builder = serverParameters.buildUpon().clearOverrides()
                    val iterator = serverParameters.overrides.values.iterator()
                    while (iterator.hasNext()) {
                        val trackOverride = iterator.next() as TrackSelectionOverride
                        val trackGroup = trackOverride.mediaTrackGroup
                        // Map the override onto the session's own track group with the same id.
                        val group = stub.trackGroupRegistry.groupsById.get(trackGroup.id) as TrackGroup?
                        if (group != null && trackOverride.mediaTrackGroup.a == group.a) {
                            // The swap happens only when a group is registered for the id and its
                            // a field matches the override's. Track indices are kept, so index 2
                            // of the incoming group selects index 2 of the session's group.
                            builder.addOverride(TrackSelectionOverride(group, trackOverride.trackIndices))
                        } else {
                            // Overrides for ids with no matching registered group are kept as they
                            // came, so none are dropped.
                            builder.addOverride(trackOverride)
                        }
                    }

                    // Only the local variable is replaced; the payload object is not reassigned.
                    serverParameters = builder.build()
                }

                player.setTrackSelectionParameters(serverParameters)
            }

            else -> {
                val stub = target as SessionStub
                val controller = payload as ConnectedController
                val session = stub.sessionImplRef.get() as SessionImpl?
                if (session != null && !session.isReleased()) {
                    session.updateController(controller, false)
                }
            }
        }
    }

    /**
     * Reads through the open database passed in and returns the list of StoredEvent for the route
     * held in payload, with each event rebuilt to carry its metadata rows.
     */
    override fun apply(o: Any): Any {
        val store = target as EventDatabase
        val communityName = payload as EventRoute
        val db = o as SQLiteDatabase

        // Load the events of the route's own priority first, then fill up to the configured limit
        // with events of the other priorities.
        val remaining = store.config.loadLimit
        // The first load gets the full limit, and each later load gets only what is left. With
        // loadLimit 100 and 30 events found here, the next priority may add at most 70.
        val events = store.loadEvents(db, communityName, remaining)
        // The other priorities are tried in the enum's declaration order, so earlier ones use up
        // the remaining room first.
        for (priority in EventPriority.values()) {
            // Events of the route's own priority were already loaded above.
            if (priority == communityName.priority) {
                continue
            }
            val criteria = remaining - events.size
            // Once the limit is reached, the loop stops and later priorities are not queried at
            // all.
            if (criteria <= 0) {
                break
            }
            val routeBuilder = EventRoute.builder()
            routeBuilder.setBackendName(communityName.backendName)
            if (priority == null) {
                throw NullPointerException("Null priority")
            }
            routeBuilder.priority = priority
            // The backend name and extras come from the original route, so only the priority
            // differs between loads.
            routeBuilder.extras = communityName.extras
            events.addAll(store.loadEvents(db, routeBuilder.build(), criteria))
        }

        // Map each loaded event id to the set of metadata name/value pairs stored for it.
        val metadataForEvents: MutableMap<Long, MutableSet<EventMetadata>> = HashMap()
        // Builds the IN clause by hand from the numeric ids: ids 5, 8 and 9 give event_id IN
        // (5,8,9). A comma follows every id but the last.
        val metadataSelectionQuery = StringBuilder("event_id IN (")
        for (i in events.indices) {
            metadataSelectionQuery.append(events[i].id)
            if (i < events.size - 1) {
                metadataSelectionQuery.append(',')
            }
        }
        metadataSelectionQuery.append(')')
        // Metadata for all loaded events comes from one query, not one query per event.
        val cursor =
            db.query("event_metadata", arrayOf("event_id", "name", "value"), metadataSelectionQuery.toString(), null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                // The first row for an id creates its set, and later rows for that id add to the
                // same set.
                val metadataSet = metadataForEvents[id] ?: run {
                    val set = HashSet<EventMetadata>()
                    metadataForEvents[id] = set
                    set
                }
                metadataSet.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close()
        }

        // Rebuild each event that has metadata so that it carries that metadata.
        val eventsIterator = events.listIterator()
        while (eventsIterator.hasNext()) {
            val event = eventsIterator.next()
            val id = event.id
            // Events with no metadata rows stay in the list as loaded.
            val metadataSet = metadataForEvents[id] ?: continue
            val builder = event.record.toBuilder()
            for (metadata in metadataSet) {
                builder.addMetadata(metadata.name, metadata.value)
            }
            // The list iterator replaces the element in place, so the returned list keeps the
            // loaded order and size.
            eventsIterator.set(
                StoredEvent(
                    event.id,
                    event.route,
                    builder.build()
                )
            )
        }

        return events
    }

    fun onPurchaseResponse(billingResult: BillingResponse) {
        val lifecycle = target as BillingClientLifecycle
        val purchase = payload as Purchase
        // Only response code 0 posts the value from purchase.a() to acknowledgedPurchase. Any
        // other code is ignored without logging.
        if (billingResult.responseCode == 0) {
            lifecycle.acknowledgedPurchase.i(purchase.a())
        }
    }

    /**
     * Type 0 sends the custom command to the session, with Bundle.EMPTY for a null bundle. Any other
     * type removes the queue item whose media id matches payload.
     */
    override fun onCallback(controller: ConnectedController) {
        when (type) {
            0 -> {
                val stub = target as LegacyStub
                val (command, args) = payload as Pair<CustomCommand, Bundle?>
                val session = stub.sessionImpl
                session.onCustomCommandOnHandler(controller, command, args ?: Bundle.EMPTY)
            }

            else -> {
                val stub = target as LegacyStub
                val item = payload as QueueItemInfo
                val mediaId = item.mediaId
                // A null or empty media id is only logged, and nothing is removed.
                if (TextUtils.isEmpty(mediaId)) {
                    AppConfigLogger.warn("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null")
                } else {
                    val player = stub.sessionImpl.player
                    // Reading the timeline needs command 17, as the warning below states. Without
                    // it, no removal is tried.
                    if (player.isCommandAvailable(17)) {
                        val currentTimeline = player.getCurrentTimeline()
                        val window = Timeline.Window()
                        // Windows are scanned from index 0, and only the first one whose media id
                        // equals payload's is removed. With ids x, y, x and target x, only index 0
                        // goes.
                        for (i in 0 until currentTimeline.getWindowCount()) {
                            if (TextUtils.equals(currentTimeline.getWindow(i, window).mediaItem.mediaId, mediaId)) {
                                player.removeMediaItem(i)
                                break
                            }
                        }
                    } else {
                        AppConfigLogger.warn("MediaSessionLegacyStub", "Can't remove item by ID without COMMAND_GET_TIMELINE being available")
                    }
                }
            }
        }
    }

    /**
     * Type 12 deletes the events whose ids are in payload with one DELETE statement. Every other
     * type records each payload map entry's Int count as dropped events under its key, with the
     * INVALID_PAYLOD reason. Both branches return null.
     */
    override fun execute(): Any? {
        return when (type) {
            12 -> {
                val source = target as LocalDataSource
                val eventDeltas = payload as Iterable<*>
                val db = source.eventStore as EventDatabase
                // An empty id collection skips the statement entirely.
                if (eventDeltas.iterator().hasNext()) {
                    val statement = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(eventDeltas)
                    db.openDatabase().compileStatement(statement).execute()
                }
                null
            }

            else -> {
                val source = target as LocalDataSource
                for (entry in (payload as HashMap<*, *>).entries) {
                    val healthStore = source.healthMetricsStore
                    // Each map value must be an Int, and it is widened to Long for the store.
                    val count = (entry.value as Int).toLong()
                    val key = entry.key as String?
                    (healthStore as EventDatabase).recordDroppedEvents(count, DropReason.INVALID_PAYLOD, key)
                }
                null
            }
        }
    }

    /**
     * In both branches a released session gets an immediate SessionOutcome(-100), and the wrapped
     * task does not run. Otherwise the task from target runs, and a_2, built from session,
     * controller and payload, is chained onto its future. Type 4 passes a FollowUpAction and 9;
     * other types pass a CompletionAction and 10.
     */
    override fun run(session: SessionImpl, controller: ConnectedController, sequence: Int): Any? {
        return when (type) {
            4 -> {
                val task = target as SessionTask
                val followUp = payload as FollowUpAction
                if (session.isReleased()) {
                    FutureFactory.immediate(SessionOutcome(-100))
                } else {
                    // The wrapped task's result must be a ListenableFuture, or the cast throws.
                    FutureUtil.transformAsync(
                        task.run(session, controller, sequence) as ListenableFuture<Any?>,
                        androidx.media3.exoplayer.hls.a_2(session, controller, followUp, 9)
                    )
                }
            }

            else -> {
                val task = target as SessionTask
                val completion = payload as CompletionAction
                if (session.isReleased()) {
                    FutureFactory.immediate(SessionOutcome(-100))
                } else {
                    val connector = task.run(session, controller, sequence)
                    FutureUtil.transformAsync(
                        connector as ListenableFuture<Any?>,
                        androidx.media3.exoplayer.hls.a_2(session, controller, completion, 10)
                    )
                }
            }
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResponse, productDetails: List<*>) {
        val lifecycle = target as BillingClientLifecycle
        val libraries = payload as ApkLibraries
        // Passes the result and the details on unchanged, adding payload's ApkLibraries as the
        // third argument.
        lifecycle.handleProductDetails(billingResult, productDetails, libraries)
    }

    override fun onRefresh() {
        val fragment = target as BookmarkFragment
        val swipeRefreshLayout = payload as SwipeRefreshLayout
        // When the login button's visibility is 0, the spinner from the swipe is stopped and no
        // refresh is requested. Any other visibility value asks the view model to refresh.
        if (fragment.loginButton.visibility == 0) {
            swipeRefreshLayout.setRefreshing(false)
        } else {
            fragment.bookmarkViewModel.refresh()
        }
    }
}
