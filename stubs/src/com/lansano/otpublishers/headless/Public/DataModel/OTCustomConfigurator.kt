/*
 * Stand-in for the consent SDK's custom configuration (com.lansano.otpublishers.headless.Public
 * .DataModel.OTCustomConfigurator), part of the SDK core that is outside code: the proxy domain the
 * app set, through which the SDK's addresses are fetched.
 */
package com.lansano.otpublishers.headless.Public.DataModel

object OTCustomConfigurator {
    /** The host that replaces the SDK's own hosts; none unless the app sets one. */
    @JvmStatic
    var proxyDomain: String? = null

    /** [type]'s address on the proxy domain, or its own address when no proxy is set. */
    @JvmStatic
    fun getProxyDomainURLString(type: OTProxyType): String {
        val domain = proxyDomain ?: return type.url.toString()
        return java.net.URL(type.url.protocol, domain, type.url.port, type.url.file).toString()
    }
}
