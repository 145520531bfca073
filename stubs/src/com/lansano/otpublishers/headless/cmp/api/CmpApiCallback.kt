/*
 * Stand-in for the consent SDK's consent worker observer (com.lansano.otpublishers.headless.cmp
 * .api.CmpApiCallback), part of the SDK core that is outside code: it waits on the state of the
 * last consent logging worker. Once the worker has finished, the caller goes on; while it is still
 * waiting, its payload is sent at once (ConsentFlowHandler.retryConsentLogging) off the main
 * thread, and the caller goes on after that.
 */
package com.lansano.otpublishers.headless.cmp.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import storage.Store

class CmpApiCallback(
    private val workInfo: LiveData<WorkInfo?>,
    private val onComplete: () -> Unit,
    private val handler: ConsentFlowHandler,
    private val context: Context,
    private val lastWorkerId: String,
    private val preferences: Store
) : Observer<WorkInfo?> {
    // Called by the consent sync
    override fun onChanged(value: WorkInfo?) {
        workInfo.removeObserver(this)
        if (value == null || value.state.isFinished) {
            onComplete()
            return
        }
        Thread {
            try {
                ConsentFlowHandler.retryConsentLogging(context, lastWorkerId, preferences)
            } catch (e: Exception) {
                OTLogger.log(6, "ConsentRetry", "Force consent logging failed: " + e.message)
            }
            Handler(Looper.getMainLooper()).post(onComplete)
        }.start()
    }
}
