/*
 * Stand-in for the consent SDK's consent data (com.lansano.otpublishers.headless.Internal
 * .authenticatedconsent.ConsentVendors), part of the SDK core that is outside code: the consent
 * string, the IAB and GPP strings and the time of the consent that the consent log sends.
 */
package com.lansano.otpublishers.headless.Internal.authenticatedconsent

class ConsentVendors(
    // Called by the consent sync
    @JvmField val consent: String?,
    @JvmField val consentString: String?,
    @JvmField val gppString: String?,
    @JvmField val consentAddString: String?,
    @JvmField val consentLogTimeStamp: Long
)
