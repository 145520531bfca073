/*
 * Stand-in for the consent SDK's display reason (com.lansano.otpublishers.headless.Public
 * .OTUIDisplayReason.OTUIDisplayReason), part of the SDK core that is outside code: why the SDK
 * shows its banner or preference centre, handed to OTEventListener.onShowBanner and
 * onShowPreferenceCenter.
 */
package com.lansano.otpublishers.headless.Public.OTUIDisplayReason

class OTUIDisplayReason(val responseCode: Int, val responseMessage: String)
