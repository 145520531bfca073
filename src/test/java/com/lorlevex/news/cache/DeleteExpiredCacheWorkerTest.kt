/*
 * Checks the cache expiry in two parts. The first is that starting the app enqueues the unique
 * expiry work. The second is that the worker itself deletes only cached JSON rows past the age
 * limit. The second test writes rows through the cache's DAO inside a writable transaction and
 * builds WorkerParameters by hand with executors that run tasks at once. It calls doWork on the
 * test thread and reads the rows back by URL.
 */
package com.lorlevex.news.cache

import androidx.room.util.performSuspending
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.WorkerParameters
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.cache.impl.JsonCache
import app.cache.impl.JsonCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import com.lorlevex.news.MainApplication
import stubs.server.StubServerRule

/** The cache-database's expiry: the worker deletes the cached JSON older than three hours. */
@RunWith(RobolectricTestRunner::class)
class DeleteExpiredCacheWorkerTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun theStartSchedulesTheWorker() {
        val activity = stub.launchHome()
        // Exactly one entry is expected under the unique name, still ENQUEUED. It carries the
        // worker's class name among its tags, which WorkManager adds to every request.
        val work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(MainApplication.DELETE_EXPIRED_CACHE_WORK).get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
        assertTrue(work.single().tags.contains(DeleteExpiredCacheWorker::class.java.name))
    }

    @Test
    fun workerDeletesOnlyTheEntriesOlderThanThreeHours() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val cache = JsonCache.factory.get(context)
        // Ages are relative to now. 4 * 3_600_000 ms is four hours, past the three-hour limit, and
        // 3_600_000 ms is one hour, inside it, so only the first row qualifies.
        val now = System.currentTimeMillis()
        performSuspending(cache.dao.db, false, true) {
            cache.dao.entryAdapter.insert(it, JsonCacheEntity(now - 4 * 3_600_000L, "https://news.example/stale", "[1]"))
            cache.dao.entryAdapter.insert(it, JsonCacheEntity(now - 3_600_000L, "https://news.example/fresh", "[2]"))
        }

        // The executors run each task immediately on the calling thread. The factory creates
        // nothing, and both updaters throw, so a worker that reported progress or asked to run in
        // the foreground would fail here.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            { it.run() }, Dispatchers.Unconfined, WorkManagerTaskExecutor { it.run() }, object : WorkerFactory() { override fun createWorker(c: android.content.Context, n: String, p: WorkerParameters) = null },
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
        // doWork is called directly rather than through WorkManager, so constraints and scheduling
        // play no part. Its result is not checked, only the rows.
        DeleteExpiredCacheWorker(context, params).doWork()

        assertNull(cache.dao.getJson("https://news.example/stale"))
        assertEquals("[2]", cache.dao.getJson("https://news.example/fresh"))
    }
}
