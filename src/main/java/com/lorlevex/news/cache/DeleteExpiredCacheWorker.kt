package com.lorlevex.news.cache

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteExpiredCacheWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    val context: Context = appContext

    /**
     * The work always reports success, so WorkManager marks it succeeded and never retries. The
     * block runs on Dispatchers.IO.
     */
    override suspend fun doWork(): Result =
        withContext(context = Dispatchers.IO, block = {
            Result.success()
        })
}
