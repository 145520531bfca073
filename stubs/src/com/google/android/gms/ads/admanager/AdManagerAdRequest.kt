/*
 * Stand-in for Google Mobile Ads' Ad Manager request (com.google.android.gms.ads.admanager
 * .AdManagerAdRequest), part of the ad service's API that is not served: its builder collects
 * the custom targeting that the app's ad rows set.
 */
package com.google.android.gms.ads.admanager

import android.os.Bundle
import com.google.android.gms.ads.AdRequest

class AdManagerAdRequest private constructor(customTargeting: Bundle) : AdRequest(customTargeting) {
    class Builder {
        private val targeting = Bundle()

        fun addCustomTargeting(key: String, value: String): Builder = apply { targeting.putString(key, value) }

        fun addCustomTargeting(key: String, values: List<String>): Builder =
            apply { targeting.putString(key, values.joinToString(",")) }

        fun build(): AdManagerAdRequest = AdManagerAdRequest(Bundle(targeting))
    }
}
