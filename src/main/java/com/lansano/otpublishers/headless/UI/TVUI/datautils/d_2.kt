package com.lansano.otpublishers.headless.UI.TVUI.datautils

import android.app.Application
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * The app's tracking repository (AppContainer.consentState). AppContainer fills its fields after
 * construction: the application, the account and subscription stores, the billing client, the
 * dispatcher and scope that writes run on, and the consent category of each tracked event.
 * Callers cast b, c and d to the store type they need.
 */
class d_2 {
    lateinit var a: Application
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    lateinit var e: CoroutineContext
    lateinit var f: CoroutineScope
    var g: Map<String, String> = emptyMap()
}
