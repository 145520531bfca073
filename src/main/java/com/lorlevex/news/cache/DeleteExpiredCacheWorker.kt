package com.lorlevex.news.cache

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.cache.impl.ExpiredCacheCleanup
import app.cache.impl.JsonCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteExpiredCacheWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    val context: Context = appContext

    /**
     * Deletes the cached JSON older than three hours (ExpiredCacheCleanup). The work always
     * reports success, so WorkManager marks it succeeded and never retries. The block runs on
     * Dispatchers.IO.
     */
    override suspend fun doWork(): Result =
        withContext(context = Dispatchers.IO, block = {
            @Suppress("UNCHECKED_CAST")
            (ExpiredCacheCleanup(JsonCache.factory.get(context), null) as suspend CoroutineScope.() -> Any?).invoke(this)
            Result.success()
        })
}
