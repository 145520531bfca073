/*
 * Stand-in for the consent SDK's vendor detail labels, part of the SDK core that is outside code:
 * the unit words of a cookie's lifespan, singular and plural.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

class VendorDetailLabels {
    /** "day" */
    @JvmField var k: String? = null
    /** "days" */
    @JvmField var l: String? = null
    /** "month" */
    @JvmField var m: String? = null
    /** "months" */
    @JvmField var n: String? = null
}
