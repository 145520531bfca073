/*
 * Stand-in for the consent SDK's UI event dispatcher (com.lansano.otpublishers.headless.Internal
 * .Event.UiEventListener), part of the SDK core that is outside code: it hands each event of the
 * SDK's screens to the OTEventListener the app registered with OTPublishersHeadlessSDK. The types
 * are those the screens send: 6 preference centre closed, 7 a purpose toggled, 8 allow all,
 * 9 reject all, 10 confirm, 11 a purpose's legitimate interest toggled, 12/13 vendor list shown/
 * hidden, 15/16 a vendor's consent/legitimate interest toggled, 17 every view dismissed.
 */
package com.lansano.otpublishers.headless.Internal.Event

import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

open class UiEventListener {
    open fun onEvent(event: ConsentEvent) {
        val listener = OTPublishersHeadlessSDK.Events.registeredListener() ?: return
        when (event.type) {
            6 -> listener.onHidePreferenceCenter()
            7 -> listener.onPreferenceCenterPurposeConsentChanged(event.id.orEmpty(), event.status)
            8 -> listener.onPreferenceCenterAcceptAll()
            9 -> listener.onPreferenceCenterRejectAll()
            10 -> listener.onPreferenceCenterConfirmChoices()
            11 -> listener.onPreferenceCenterPurposeLegitimateInterestChanged(event.id.orEmpty(), event.status)
            12 -> listener.onShowVendorList()
            13 -> listener.onHideVendorList()
            15 -> listener.onVendorListVendorConsentChanged(event.vendorId.orEmpty(), event.consent)
            16 -> listener.onVendorListVendorLegitimateInterestChanged(event.vendorId.orEmpty(), event.consent)
            17 -> listener.allSDKViewsDismissed(event.detail ?: event.label.orEmpty())
            else -> OTLogger.log(3, "OneTrust", "UI event ${event.type} has no listener callback")
        }
    }
}
