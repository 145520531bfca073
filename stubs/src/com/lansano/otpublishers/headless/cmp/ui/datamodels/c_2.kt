/*
 * Stand-in for the consent SDK's vendor detail labels (com.lansano.otpublishers.headless.cmp.ui
 * .datamodels.c_2), part of the SDK core that is outside code: the unit words of a cookie's
 * lifespan, singular and plural.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

class c_2 {
    /** "day" */
    @JvmField var k: String? = null
    /** "days" */
    @JvmField var l: String? = null
    /** "month" */
    @JvmField var m: String? = null
    /** "months" */
    @JvmField var n: String? = null
}
