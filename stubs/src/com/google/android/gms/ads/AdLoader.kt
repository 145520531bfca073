/*
 * Stand-in for Google Mobile Ads' native ad loader (com.google.android.gms.ads.AdLoader): ad
 * services are not rebuilt, so a load finds no ad and the listener is never called.
 */
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(val adUnitId: String) {
    class Builder(context: Context, private val adUnitId: String) {
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = this

        fun build(): AdLoader = AdLoader(adUnitId)
    }

    fun loadAd(request: AdRequest) {
    }
}
