package com.lansano.otpublishers.headless.UI.TVUI.datautils

/**
 * Holder whose fields a..g each creator fills after construction and each user casts back: as
 * the app's tracking repository (AppContainer.consentState) it holds the application, the account
 * and subscription stores, the billing client, the dispatcher and scope that writes run on, and
 * the consent category of each tracked event; as the event uploader it holds the analytics
 * client, its upload channel, the HTTP client factory, the backoff and the header storage.
 */
class d_2 {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    @JvmField var g: Any? = null
}
