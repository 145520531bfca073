/*
 * Wraps a link Uri as a one-argument function whose expected argument and result depend on the
 * constructor used. The Uri-only constructor sets mode 1, where invoke takes a query key and
 * returns its value, or null when the key is absent. The two-argument constructor sets mode 0,
 * where invoke takes an MParticle and returns Unit after sending attribution.
 */
package app.home

import android.net.Uri
import app.analytics.RegistrationAnalytics
import com.mparticle.MParticle

// Mode 0 reports the link's UTM parameters together with the mParticle install referrer;
// any other mode reads a single query parameter from the link
class ReferrerLookup : (Any?) -> Any? {
    val mode: Int
    val uri: Uri

    constructor(uri: Uri) {
        mode = 1
        this.uri = uri
    }

    constructor(settingsStore: SettingsStore, uri: Uri) {
        mode = 0
        this.uri = uri
    }

    override operator fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                // An argument of the wrong type for the mode throws ClassCastException, here or at
                // the String cast below.
                val mp = value as MParticle
                val installReferrer = mp.installReferrer
                // Each of the first three values is looked up under several candidate keys, which
                // are passed in order to firstQueryParameter.
                RegistrationAnalytics.updateAttribution(
                    SettingsStore.firstQueryParameter(uri, arrayOf("utm_source", "pid", "deep_link_sub8")),
                    SettingsStore.firstQueryParameter(uri, arrayOf("utm_medium", "deep_link_sub9")),
                    SettingsStore.firstQueryParameter(uri, arrayOf("utm_campaign", "c", "deep_link_sub10")),
                    installReferrer,
                    null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null,
                    -30721,
                    131071
                )
                Unit
            }

            else -> {
                val key = value as String
                uri.getQueryParameter(key)
            }
        }
    }
}
