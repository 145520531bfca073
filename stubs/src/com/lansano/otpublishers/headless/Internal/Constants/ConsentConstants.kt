/*
 * Stand-in for the consent SDK's constants (com.lansano.otpublishers.headless.Internal.Constants
 * .ConsentConstants), part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.Internal.Constants

object ConsentConstants {
    // Called by the consent sync
    /**
     * The settings that the SDK keeps both for itself and per profile, each with its value type as
     * suffix: the ones a profile's consent is copied with.
     */
    @JvmField
    val commonSdkAndProfileKeys: HashSet<String> = hashSetOf(
        "OTT_CONSENT_STATUS.string",
        "OTT_LAST_GIVEN_CONSENT.string",
        "OT_CMP_OT_CONSENT_STR.string",
        "OT_CMP_LAST_CONSENTED_DATE.string",
        "IABGPP_HDR_GppString.string",
        "IABTCF_TCString.string",
        "IABTCF_AddtlConsent.string",
        "OT_HAS_GROUP_CONFIG_CHANGED.bool"
    )
}
