/*
 * Stand-in for the consent SDK's custom configuration (com.lansano.otpublishers.headless.Public
 * .DataModel.OTCustomConfigurator), part of the SDK core that is outside code: the address the
 * SDK fetches for a proxy request type (the app sets no proxy domain).
 */
package com.lansano.otpublishers.headless.Public.DataModel

object OTCustomConfigurator {
    /** [type]'s address: its own, as the app sets no proxy domain. */
    @JvmStatic
    fun getProxyDomainURLString(type: OTProxyType): String = type.url.toString()
}
