package app.dispatch4

import androidx.media3.common.C
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.hls.a_2
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.extractor.text.CuesWithTiming
import app.bridge3.PostListQuery
import coroutines.CoroutineLauncher
import app.dispatch2.KeyValueStorage
import app.dispatch3.OnboardScreen
import app.dispatch3.TaskDispatcher
import app.functions.PersistenceFunction
import app.home.HomeCallback
import app.home.HomeCategoryFragment
import app.home2.LatestNewsFragment
import app.home2.PostsLoadLambda
import app.metrics.DropReason
import app.metrics.MetricsReport
import app.persistence.LocalEventStore
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.subtitles.ChipContainer
import app.subtitles.CueCollector
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.gms.tasks.OnSuccessListener
import app.transport.SendContext
import app.upload.MetricsUploader
import com.braze.managers.b0_2
import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import okhttp3.Call
import okhttp3.EventListener
import androidx.lifecycle.viewModelScope

/**
 * kind selects the branch in execute, accept and onSuccess. The other interface methods cast
 * target without checking kind, so each instance serves only the interface its target fits.
 */
class MultiCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : SynchronizationGuard.CriticalSection<Any?>, OnSuccessListener<Any>, TabLayoutMediator.TabConfigurationStrategy, Downloader.ProgressListener, EventListener.Factory, Consumer<Any>, OnCompleteListener<Any?>, ICardListener, OnRefreshListener {
    // As a factory over one listener, every call gets that same listener.
    override fun create(call: Call): EventListener = target as EventListener

    override fun execute(): Any? {
        return when (kind) {
            0 -> {
                val store = target as LocalEventStore
                val builder = KeyValueStorage()
                builder.first = null
                builder.second = ArrayList<Any?>()
                builder.third = null
                builder.fourth = ""
                val map = HashMap<Any?, Any?>()
                val database = store.database
                // The read runs inside a transaction. It is marked successful only when the cursor
                // callback returns without throwing, and endTransaction runs in every case.
                database.beginTransaction()
                val report = try {
                    val loaded = LocalEventStore.useCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        a_2(store, map, builder, 16)
                    ) as MetricsReport
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                report
            }
            1 -> {
                val store = target as LocalEventStore
                // For example, if getTime() returns 10,000,000 and maxStorageAgeMs is 7,000,000,
                // the cutoff is 3,000,000 and events with timestamp_ms below it expire.
                val cutoff = store.clock.getTime() - store.config.maxStorageAgeMs
                val database = store.database
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // Drop counts are recorded per transport before the delete. Both use the same
                    // transaction and the same args, so the counted rows are exactly the deleted
                    // rows.
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The number of deleted rows becomes the return value of execute.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            2 -> {
                val store = (target as MetricsUploader).metricsStore as LocalEventStore
                val database = store.database
                database.beginTransaction()
                try {
                    // Clearing drop counts and stamping the upload time share one transaction, so
                    // either both happen or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                val util = target as KeyValueStorage
                @Suppress("UNCHECKED_CAST")
                val contexts = (util.second as LocalEventStore).inTransaction(PersistenceFunction(23)) as Iterable<SendContext>
                for (context in contexts) {
                    (util.third as TaskDispatcher).scheduleUpload(context, 1, false)
                }
                null
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // A null sections list gives a null title. A position past the list's end throws.
        val item = (target as HomeCategoryFragment).sections?.get(position)
        tab.text = item?.name
    }

    override fun onCardUpdate() {
        val view = target as BaseFeedCardView<*>
        view.setCardViewedIndicator(view.imageSwitcher, view.card)
    }

    override fun onComplete(task: Task<Any?>) {
        b0_2.a(target as b0_2, task)
    }

    override fun onProgress(requestLength: Long, bytesDownloaded: Long, percentDownloaded: Float) {
        val downloader = target as HlsDownloader
        // Stop once 4 MiB have been downloaded
        if (bytesDownloaded >= 1024 * 1024 * 4) {
            downloader.cancel()
        }
    }

    override fun onRefresh() {
        val viewModel = (target as LatestNewsFragment).viewModel
        CoroutineLauncher.launch(viewModel.viewModelScope, null, null, PostsLoadLambda(viewModel, null, 1), 3)
    }

    override fun accept(value: Any) {
        when (kind) {
            9 -> {
                val subtitles = target as CueCollector
                val cuesWithTiming = value as CuesWithTiming
                val cue = ChipContainer(cuesWithTiming.startTimeUs, OnboardScreen.create(cuesWithTiming.cues, cuesWithTiming.durationUs))
                // Every cue is kept in pendingCues, whether or not it is emitted now.
                subtitles.pendingCues.add(cue)
                val j2 = subtitles.startTimeUs
                // Emit right away when no start time is set or when the cue starts at or after it.
                // Earlier cues are only stored.
                if (j2 == C.TIME_UNSET || cuesWithTiming.startTimeUs >= j2) {
                    subtitles.emit(cue)
                }
            }
            else -> {
                // Every kind other than 9 appends the cue to an ImmutableList builder.
                @Suppress("UNCHECKED_CAST")
                (target as ImmutableList.Builder<CuesWithTiming>).add(value as CuesWithTiming)
            }
        }
    }

    override fun onSuccess(value: Any) {
        when (kind) {
            4 -> {
                val callback = target as HomeCallback
                callback.invoke(value)
            }
            else -> {
                val query = target as PostListQuery
                query.invoke(value)
            }
        }
    }
}
