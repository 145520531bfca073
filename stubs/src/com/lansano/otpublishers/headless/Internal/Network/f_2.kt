/*
 * Stand-in for the consent SDK's network request handler (com.lansano.otpublishers.headless
 * .Internal.Network.f_2), part of the SDK core that is outside code: it holds the context and the
 * URL that the consent (OTT) data is downloaded from.
 */
package com.lansano.otpublishers.headless.Internal.Network

import android.content.Context

class f_2(@JvmField val a: Context) {
    @JvmField var b: String? = null
}
