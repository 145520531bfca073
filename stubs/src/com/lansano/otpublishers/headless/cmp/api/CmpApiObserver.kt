/*
 * Stand-in for the consent SDK's consent worker listener (com.lansano.otpublishers.headless.cmp
 * .api.CmpApiObserver), part of the SDK core that is outside code: run on [executor] once the
 * state of the last consent logging worker is known. A worker still waiting has its payload sent
 * at once (ConsentFlowHandler.retryConsentLogging); then the caller goes on.
 */
package com.lansano.otpublishers.headless.cmp.api

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import storage.Store
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

class CmpApiObserver(
    private val future: Future<*>,
    private val onComplete: () -> Unit,
    private val handler: ConsentFlowHandler,
    private val context: Context,
    private val lastWorkerId: String,
    private val preferences: Store,
    private val workManager: WorkManagerImpl,
    private val workId: UUID,
    private val executor: ExecutorService
) : Runnable {
    // Called by the consent sync
    override fun run() {
        try {
            val info = future.get() as WorkInfo?
            if (info != null && !info.state.isFinished) ConsentFlowHandler.retryConsentLogging(context, lastWorkerId, preferences)
        } catch (e: Exception) {
            OTLogger.log(6, "ConsentRetry", "Force consent logging failed: " + e.message)
        }
        executor.shutdown()
        onComplete()
    }
}
