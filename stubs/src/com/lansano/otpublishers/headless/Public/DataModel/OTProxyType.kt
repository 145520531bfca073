/*
 * Stand-in for the consent SDK's proxy request types (com.lansano.otpublishers.headless.Public
 * .DataModel.OTProxyType), part of the SDK core that is outside code: an address the SDK fetches,
 * which the app may route through its own proxy domain.
 */
package com.lansano.otpublishers.headless.Public.DataModel

import java.net.URL

sealed class OTProxyType(@JvmField val url: URL) {
    class PCLogo(url: URL) : OTProxyType(url)
}
