/*
 * Stand-in for Google Mobile Ads' ad size (com.google.android.gms.ads.AdSize), part of the ad
 * service's API that is not served (play-services-ads-api): ad services are not rebuilt, this
 * only lets the app's ad rows lay out.
 */
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
