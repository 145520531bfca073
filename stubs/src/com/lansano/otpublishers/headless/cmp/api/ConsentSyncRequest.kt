/*
 * Stand-in for the consent SDK's sync follow-up (com.lansano.otpublishers.headless.cmp.api
 * .ConsentSyncRequest), part of the SDK core that is outside code: what runs once the pending
 * consent sync is over: the preference centre renders.
 */
package com.lansano.otpublishers.headless.cmp.api

import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

class ConsentSyncRequest(
    private val handler: Any?,
    private val environment: String?,
    private val sdk: OTPublishersHeadlessSDK?,
    private val onComplete: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        OTLogger.log(3, "OTCMP", "Consent sync over (environment '${environment.orEmpty()}')")
        onComplete()
    }
}
