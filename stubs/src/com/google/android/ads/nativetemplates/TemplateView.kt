/*
 * Stand-in for the native ad template view (com.google.android.ads.nativetemplates.TemplateView),
 * which Google ships as sample code beside its ad SDK and no registry serves: a plain container
 * that an ad row lays out; with no ad service here it stays empty.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }
}
