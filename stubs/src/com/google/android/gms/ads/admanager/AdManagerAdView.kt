/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.admanager
 * .AdManagerAdView): ad services are not rebuilt and no ad is served here, so the view keeps the
 * space of its ad size and stays empty.
 */
package com.google.android.gms.ads.admanager

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null

    fun setAdSizes(vararg sizes: AdSize) {
        val density = resources.displayMetrics.density
        sizes.firstOrNull()?.let {
            minimumWidth = (it.width * density).toInt()
            minimumHeight = (it.height * density).toInt()
        }
    }

    /** No ad service answers here: the request is taken and nothing is shown. */
    fun loadAd(request: AdRequest) {
    }

    /** Nothing was loaded, so there is nothing to release. */
    fun destroy() {
    }
}
