/*
 * Stand-in for the consent SDK's purpose item, part of the SDK core that is outside code: id, name
 * and description of one purpose.
 */
package com.lansano.otpublishers.headless.UI.DataModels

class PurposeItem {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
    @JvmField var c: String? = null
}
