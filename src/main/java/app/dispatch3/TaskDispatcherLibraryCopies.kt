// TaskDispatcher's members that serve only kinds no app code creates, with the constructors of
// those kinds (1, 9, 13) and the bare kind constructor's branches 8, 11, 14 and else (the app
// creates its kind 15, SectionHolder's three adapter slots): second copies of library code that the
// libraries on the class path hold (androidx.activity's API 33/34 back-callback handlers; Compose
// runtime's derived-state dependency check 13 and scatter-map scratch state; datatransport's
// little-endian buffer writers 8, its JobInfoScheduler upload scheduling 9 and the Dagger provider
// that builds it; the gms Tasks timeout registry and task bridge completion 4). With them, the
// else kind of onResponse: another version of the app's edition posts answer (EditionViewModel,
// ScopeLauncher), which this app does not hold. No app code creates these kinds (the app
// creates kinds 5, 6, 10 and 15; kind 6 of onResponse is below), so TaskDispatcher keeps Callback and Mapper among its supertypes
// (the others: Provider, OnCompleteListener). Kept outside the build for good (README).
package app.dispatch3

import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionItem
import diagnostics.ErrorText
import util.Logger2
import app.repository.PlaySubsRepository
import mappers.SubscriptionMapper
import results.ResultSink
import subsdb.ExpiryUpdate
import java.io.IOException
import com.google.android.gms.tasks.OnCompleteListener
import javax.inject.Provider
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import android.util.Base64
import android.util.Log
import android.view.View
import back.Api33BackHandler
import back.Api34BackHandler
import back.BackCallbackDelegate
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.tasks.zza
import com.google.android.gms.tasks.Task
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.util.PriorityMapping
import androidx.compose.runtime.State
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.gms.tasks.TaskCompletionSource
import tasks.PendingTask
import timeouts.TimeoutRegistry
import com.google.android.datatransport.runtime.TransportContext
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Arrays
import java.util.WeakHashMap
import java.util.concurrent.ScheduledFuture
import java.util.zip.Adler32
import com.lorlevex.news.server.json.RawEditionPostsResponse
import concurrency.ScopeLauncher
import features.EditionViewModel

    constructor(callback: BackCallbackDelegate, view: View) {
        kind = 1
        val sdk = Build.VERSION.SDK_INT
        // holder stays null below API 33.
        holder = if (sdk >= 34) Api34BackHandler() else if (sdk >= 33) Api33BackHandler() else null
        payload = callback
        store = view
    }

    /**
     * Kind 13 is used by isComplete.
     */
    constructor(value: State<*>, parent: TaskDispatcher) {
        kind = 13
        holder = value
        payload = parent
        // value at creation time, compared in isComplete()
        store = value.value
    }

    /** Reads eight bytes at [pos] as a little endian long, zero-padding a short tail. */
    fun readLongLE(pos: Int, bs: ByteArray): Long {
        val result = store as ByteArray
        // The byte count is capped at what remains after pos. For example, with 10 bytes and pos
        // 5, 5 bytes are copied and result[5..7] stay zero. A pos past the end gives a negative
        // length, and arraycopy throws.
        val num = if (bs.size - pos < 8) bs.size - pos else 8
        var index = pos
        // The buffer is only cleared for a short tail, because a full read overwrites all eight
        // bytes. It is a per-instance scratch buffer, so concurrent calls on one instance
        // overwrite each other.
        if (bs.size - index < 8) {
            Arrays.fill(result, 0.toByte())
        }
        System.arraycopy(bs, index, result, 0, num)
        var sum = result[7].toLong() and 0xFF
        sum = sum shl 8 or (result[6].toLong() and 0xFF)
        sum = sum shl 8 or (result[5].toLong() and 0xFF)
        sum = sum shl 8 or (result[4].toLong() and 0xFF)
        sum = sum shl 8 or (result[3].toLong() and 0xFF)
        sum = sum shl 8 or (result[2].toLong() and 0xFF)
        sum = sum shl 8 or (result[1].toLong() and 0xFF)
        sum = sum shl 8 or (result[0].toLong() and 0xFF)
        return sum
    }

    /** True when the tracked value differs from the one captured at creation, or the parent reports true. */
    fun isComplete(): Boolean {
        // This is a reference comparison, so an equal but distinct value still counts as changed.
        // The check recurses up the parent chain, and a null parent ends it.
        return (holder as State<*>).value !== store || (payload as TaskDispatcher?)?.isComplete() == true
    }

    /** Schedules a JobScheduler job that uploads the events of the given transport context. */
    fun scheduleUpload(backendName: TransportContext, attemptNumber: Int, force: Boolean) {
        val config = store as SchedulerConfig
        val context = holder as Context
        val serviceComponent = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        val adler32 = Adler32()
        // UTF-8 is named explicitly so the id does not depend on the device's default charset.
        adler32.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backend = backendName.backendName
        adler32.update(backend.toByteArray(Charset.forName("UTF-8")))
        val bufferR = ByteBuffer.allocate(4)
        val priority = backendName.priority
        // ByteBuffer writes big endian by default, so the priority is hashed as four bytes.
        // Changing this changes every job id.
        adler32.update(bufferR.putInt(PriorityMapping.toInt(priority)).array())
        val payloadContent = backendName.extras
        if (payloadContent != null) {
            adler32.update(payloadContent)
        }
        // The job id is the Adler32 checksum, cut to an Int, of the package name, backend name,
        // priority and extras. The same transport context therefore always maps to the same id,
        // and scheduling it again replaces the earlier job instead of adding a second one.
        val jobId = adler32.value.toInt()
        if (!force) {
            // A pending job for this id is kept if its attempt number is at least this one. A
            // higher attempt still reschedules, and force skips the check entirely.
            val hasSameJob = jobScheduler.allPendingJobs.any { jo ->
                jo.id == jobId && jo.extras.getInt("attemptNumber") >= attemptNumber
            }
            if (hasSameJob) {
                Logging.d(
                    "JobInfoScheduler",
                    "Upload for context %s is already scheduled. Returning...",
                    backendName
                )
                return
            }
        }

        // 0 is used when no row exists for this backend and priority.
        val nextCallTime: Long = (payload as SQLiteEventStore).getNextCallTime(backendName)

        val jobInfoBuilder = JobInfo.Builder(jobId, serviceComponent)
        jobInfoBuilder.setMinimumLatency(config.getScheduleDelay(priority, nextCallTime, attemptNumber))
        // A ConfigValue must exist for every priority, or this lookup fails.
        val set = config.getFlags(priority)
        if (set.contains(Flag.NETWORK_UNMETERED)) {
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
        } else {
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        }
        if (set.contains(Flag.DEVICE_CHARGING)) {
            jobInfoBuilder.setRequiresCharging(true)
        }
        if (set.contains(Flag.DEVICE_IDLE)) {
            jobInfoBuilder.setRequiresDeviceIdle(true)
        }
        val extras = PersistableBundle()
        extras.putInt("attemptNumber", attemptNumber)
        extras.putString("backendName", backend)
        extras.putInt("priority", PriorityMapping.toInt(priority))
        if (payloadContent != null) {
            // Flag 0 is Base64 DEFAULT, which inserts line breaks into long output.
            extras.putString("extras", Base64.encodeToString(payloadContent, 0))
        }
        jobInfoBuilder.setExtras(extras)

        val objArray = arrayOf<Any>(
            backendName,
            Integer.valueOf(jobId),
            config.getScheduleDelay(priority, nextCallTime, attemptNumber),
            java.lang.Long.valueOf(nextCallTime),
            Integer.valueOf(attemptNumber)
        )
        val tag = "TRuntime.JobInfoScheduler"
        // Level 3 is DEBUG. The message is only formatted when that level is loggable for the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d", *objArray))
        }
        jobScheduler.schedule(jobInfoBuilder.build())
    }

    /** Writes four bytes to a given byte array as a little endian integer. */
    @Throws(IOException::class)
    fun writeIntTo(bs: OutputStream, pos: Int) {
        val result = payload as ByteArray
        // writeIntLE always fills result[0..3], whatever the value, and the whole four-byte buffer
        // is then written.
        writeIntLE(pos, result)
        bs.write(result)
    }

    /** Writes two bytes to a given byte array as a little endian integer. */
    @Throws(IOException::class)
    fun writeShortTo(bs: ByteArrayOutputStream, pos: Int) {
        val result = holder as ByteArray
        // Low byte first. Bits above 16 are dropped, so 0x12345 is written as 45 23.
        result[0] = pos.toByte()
        result[1] = pos.ushr(8).toByte()
        bs.write(result)
    }

    /** Writes eight bytes to a given byte array as a little endian integer. */
    @Throws(IOException::class)
    fun writeLongTo(bs: OutputStream, pos: Long) {
        val result = store as ByteArray
        writeLongLE(pos, result)
        bs.write(result)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            4 -> {
                val registry = holder as TimeoutRegistry
                val key = payload as String
                val future = store as ScheduledFuture<*>
                // Removal synchronizes on the map itself, which is the lock other users of
                // registry.pending must share.
                synchronized(registry.pending) {
                    registry.pending.remove(key)
                }
                // false lets an already running timeout task finish instead of interrupting it.
                future.cancel(false)
            }
            else -> {
                (holder as zza).removeCallbacksAndMessages(null)

                val eventTask = payload as TaskCompletionSource<Any?>
                when {
                    task.isSuccessful -> {
                        eventTask.setResult(task.result)
                        return
                    }
                    // On cancel, the other task gets a null result and eventTask is left unset.
                    task.isCanceled -> {
                        ((store as TaskBridge).task as PendingTask).trySetResult(null)
                    }
                    else -> {
                        // A task that is neither successful nor canceled is expected to carry an
                        // exception, and the !! throws if it does not.
                        val error = task.exception!!
                        eventTask.setException(error)
                        return
                    }
                }
            }
        }
    }

    override fun get(): Any? {
        // Each call builds a fresh kind 9 dispatcher from the three sources.
        return TaskDispatcher(
            (holder as Provider<*>).get() as Context,
            (payload as Provider<*>).get() as EventStore,
            (store as Provider<*>).get() as SchedulerConfig,
            9
        )
    }


private fun libraryCopies(kind: Int, holder: Any?, payload: Any?, store: Any?, response: Response<Any?>): Any? = when (kind) {
            else -> {
                run {
                    if (!response.raw().isSuccessful) {
                        try {
                            val message = response.errorBody()?.string() ?: "unknown error"
                            (holder as androidx.lifecycle.MutableLiveData<Any?>).i(message)
                        } catch (e: IOException) {
                            // an unreadable error body is dropped
                        }
                    } else (response.body() as RawEditionPostsResponse?)?.let { post ->
                        val viewModel = payload as EditionViewModel
                        // The background launch for the post is started before the post itself is
                        // published to store.
                        ScopeLauncher.launch(viewModel.scope, viewModel.ioContext, null, androidx.lifecycle.n_2(viewModel, post, null, 21), 2)
                        (store as androidx.lifecycle.MutableLiveData<Any?>).i(post)
                    }
                }
            }
}

private fun constructorCopies(kind: Int) {
        when (kind) {
            // The 2, 4 and 8 byte buffers are the scratch space for writeShortTo, writeIntTo and
            // writeLongTo. Each call overwrites them.
            8 -> {
                holder = ByteArray(2)
                payload = ByteArray(4)
                store = ByteArray(8)
            }
            11 -> store = ActionSelector(17)
            14 -> {
                holder = WeakHashMap<Any?, Any?>()
                payload = WeakHashMap<Any?, Any?>()
                store = WeakHashMap<Any?, Any?>()
            }
            else -> {
                holder = MutableScatterMap<Any?, Any?>(16)
                payload = MutableScatterSet<Any?>()
                store = ActionSelector(17)
            }
        }
}

// Kind 6 of onResponse: the Play subscription deferral answer of another version of the app, storing
// the deferred expiry through SubscriptionMapper, ExpiryUpdate and a subscription DAO with expiry
// columns, none of which this app holds. Its creator, app.account.ClickHandler kind 2 (the
// free-access claim), is app code, and kind 6 of onFailure stands in TaskDispatcher; this branch
// comes back once those classes are written, and until then the claim's answer goes unread.

private fun otherVersionResponse(kind: Int, holder: Any?, payload: Any?, store: Any?, response: Response<Any?>): Any? = when (kind) {
            6 -> {
                val callback = payload as ResultSink
                val repository = holder as PlaySubsRepository
                if (response.raw().isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        val deferResponse = body as PlaySubscriptionDeferResponse
                        Logger2.logDebug("PlaySubsRepository", "deferGoogleSubscription() response rawJson $deferResponse")
                        val item = deferResponse.subscription as PlaySubscriptionItem?
                        item?.run {
                            val nextPhase = SubscriptionMapper.toEntity(this)
                            if (nextPhase.nextEnd != null) {
                                val subscriptionDao = repository.database.subscriptionDao()
                                val nextStart = nextPhase.nextStart
                                val state = nextPhase.state
                                val nextEnd = nextPhase.nextEnd as Long
                                val freq = nextPhase.frequency
                                // A frequency of 0 or below falls back to 30.
                                val freq2 = if (freq <= 0) 30 else freq
                                val billingFreq = nextPhase.billingFrequency
                                ExpiryUpdate(nextEnd, freq2, billingFreq, nextStart, state).let {
                                    Logger2.performBlocking(subscriptionDao.db, false, true, it)
                                }
                            }
                        }
                        // true is emitted whenever a body is present, even when it carries no
                        // subscription or no nextEnd and nothing is stored.
                        callback.emit(0, true)
                    } else {
                        callback.emit(0, false)
                    }
                } else {
                    // The finally block makes every unsuccessful response emit false exactly once,
                    // even if reading or parsing the error body throws an unchecked exception.
                    try {
                        val errorBody = response.errorBody()
                        val gson = store as com.google.gson.Gson
                        errorBody.use {
                            // Only a 400 error body is parsed, because it can still carry a
                            // subscription whose expiry is stored. Other codes just close the
                            // body.
                            if (response.raw().code == 400 && errorBody != null) {
                                try {
                                    val text = errorBody.string()
                                    val errorResponse = gson.fromJson(text, PlaySubscriptionDeferResponse::class.java) as PlaySubscriptionDeferResponse
                                    val item = errorResponse.subscription
                                    item?.run {
                                        val nextPhase = SubscriptionMapper.toEntity(this)
                                        if (nextPhase.nextEnd != null) {
                                            val subscriptionDao = repository.database.subscriptionDao()
                                            val nextStart = nextPhase.nextStart
                                            val state = nextPhase.state
                                            val nextEnd = nextPhase.nextEnd as Long
                                            val freq = nextPhase.frequency
                                            val freq2 = if (freq <= 0) 30 else freq
                                            val billingFreq = nextPhase.billingFrequency
                                            ExpiryUpdate(nextEnd, freq2, billingFreq, nextStart, state).let {
                                                Logger2.performBlocking(subscriptionDao.db, false, true, it)
                                            }
                                        }
                                    }

                                    Logger2.logDebug("PlaySubsRepository", "deferGoogleSubscription() error: $text")
                                } catch (e: IOException) {
                                    Logger2.logDebug("PlaySubsRepository", "deferGoogleSubscription() " + ErrorText.ofThrowable(e))
                                }
                            }
                        }
                    } finally {
                        callback.emit(0, false)
                    }
                }
            }
    else -> null
}
