/*
 * Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.nativead.NativeAd), part
 * of the ad service's API that is not served; the stand-in loader never delivers one.
 */
package com.google.android.gms.ads.nativead

abstract class NativeAd {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
