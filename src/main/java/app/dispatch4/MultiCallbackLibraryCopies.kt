// MultiCallback's execute (kinds 0, 1, 2 and the rest: datatransport's SQLiteEventStore and
// Uploader), accept (kind 9 and the rest: media3's subtitle cue collection) and onComplete (Braze's
// b0_2): second copies of library code that the libraries on the class path hold; no app code
// creates these kinds (the app creates kinds 6 and 14 only), so MultiCallback no longer implements
// SynchronizationGuard.CriticalSection, Consumer or OnCompleteListener. Kept outside the build for
// good (README).
package app.dispatch4

import androidx.media3.common.C
import androidx.media3.common.util.Consumer
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import androidx.media3.exoplayer.hls.a_2
import androidx.media3.extractor.text.CuesWithTiming
import app.dispatch2.KeyValueStorage
import app.dispatch3.OnboardScreen
import app.dispatch3.TaskDispatcher
import app.functions.PersistenceFunction
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason as DropReason
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics as MetricsReport
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore as LocalEventStore
import app.subtitles.ChipContainer
import app.subtitles.CueCollector
import com.google.android.datatransport.runtime.TransportContext as SendContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader as MetricsUploader
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig
import com.google.android.datatransport.runtime.time.Clock
import app.util.LibraryAccess
import com.braze.managers.b0_2
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList

// MultiCallback's members for these kinds:
    override fun execute(): Any? {
        // Picks the body by kind: 0 loads the dropped-event counts, 1 purges old events, 2 clears
        // the counts after a metrics upload, and any other kind schedules uploads; each database
        // branch runs inside one transaction.
        return when (kind) {
            0 -> {
                val store = target as LocalEventStore
                // The accumulator starts with an empty list in second and an empty string in
                // fourth, and goes to the cursor callback along with the map.
                val builder = KeyValueStorage()
                builder.first = null
                builder.second = ArrayList<Any?>()
                builder.third = null
                builder.fourth = ""
                val map = HashMap<Any?, Any?>()
                val database = store.db
                database.beginTransaction()
                val report = try {
                    val loaded = LocalEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        a_2(store, map, builder, 16)
                    ) as MetricsReport
                    // Without this mark, endTransaction in the finally block rolls the transaction
                    // back instead of committing it.
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                report
            }
            1 -> {
                val store = target as LocalEventStore
                // The cutoff is wall-clock time minus the clean-up age: at 1,000,000 ms with an
                // age of 600,000 ms, events stamped before 400,000 ms qualify.
                val cutoff = LibraryAccess.get<Clock>(store, "wallClock").getTime() - LibraryAccess.get<EventStoreConfig>(store, "config").eventCleanUpAge
                val database = store.db
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each row counts one transport's old events. These counts are recorded as
                        // MESSAGE_TOO_OLD drops before the delete below removes the rows they were
                        // counted from.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordLogEventDropped(count.toLong(), DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed even if recording a drop throws, and the
                        // transaction then ends without commit.
                        cursor.close()
                    }
                    // The delete uses the same cutoff argument, so it removes exactly the rows
                    // just counted; the number of removed rows is what this branch returns.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            2 -> {
                // Works on the store held in the uploader's clientHealthMetricsStore field rather
                // than on the uploader itself.
                val store = LibraryAccess.get<Any>(target as MetricsUploader, "clientHealthMetricsStore") as LocalEventStore
                val database = store.db
                database.beginTransaction()
                try {
                    // Clearing the counts and stamping the upload time share one transaction, so
                    // either both take effect or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + LibraryAccess.get<Clock>(store, "wallClock").getTime())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                // For this kind, the target's second field holds the event store and its third
                // holds the dispatcher.
                val util = target as KeyValueStorage
                @Suppress("UNCHECKED_CAST")
                val contexts = (util.second as LocalEventStore).inTransaction(PersistenceFunction(23)) as Iterable<SendContext>
                // Each context that the transaction returns gets one scheduleUpload call, with 1
                // and false as the other arguments; an empty result schedules nothing.
                for (context in contexts) {
                    (util.third as TaskDispatcher).scheduleUpload(context, 1, false)
                }
                null
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Passes the target and the finished task through unchanged.
        b0_2.a(target as b0_2, task)
    }

    override fun accept(value: Any) {
        when (kind) {
            // A new cue is always queued, but it is emitted only once it reaches the collector's
            // start time.
            9 -> {
                val subtitles = target as CueCollector
                val cuesWithTiming = value as CuesWithTiming
                val cue = ChipContainer(cuesWithTiming.startTimeUs, OnboardScreen.create(cuesWithTiming.cues, cuesWithTiming.durationUs))
                subtitles.pendingCues.add(cue)
                val j2 = subtitles.startTimeUs
                // With no start time set, every cue is emitted. With a start of 5,000,000 µs, a
                // cue at 4,000,000 µs stays pending and one at 5,000,000 µs is emitted.
                if (j2 == C.TIME_UNSET || cuesWithTiming.startTimeUs >= j2) {
                    subtitles.emit(cue)
                }
            }
            else -> {
                // Any other kind appends the cue unchanged to the target list builder.
                @Suppress("UNCHECKED_CAST")
                (target as ImmutableList.Builder<CuesWithTiming>).add(value as CuesWithTiming)
            }
        }
    }
