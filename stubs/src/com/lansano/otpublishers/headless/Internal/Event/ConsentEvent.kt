/*
 * Stand-in for the consent SDK's UI event (com.lansano.otpublishers.headless.Internal.Event
 * .ConsentEvent), part of the SDK core that is outside code: what the SDK's screens report, by
 * type, with the group or vendor and the status it concerns.
 */
package com.lansano.otpublishers.headless.Internal.Event

class ConsentEvent(@JvmField val type: Int, @JvmField val flags: Int) {
    @JvmField var detail: String? = null
    @JvmField var label: String? = null
    @JvmField var id: String? = null
    @JvmField var status: Int = -1
    @JvmField var vendorId: String? = null
    @JvmField var consent: Int = -1
}
