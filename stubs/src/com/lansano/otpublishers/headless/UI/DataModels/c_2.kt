/*
 * Stand-in for the consent SDK's purpose item (com.lansano.otpublishers.headless.UI.DataModels
 * .c_2), part of the SDK core that is outside code: id, name and description of one purpose.
 */
package com.lansano.otpublishers.headless.UI.DataModels

class c_2 {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
    @JvmField var c: String? = null
}
