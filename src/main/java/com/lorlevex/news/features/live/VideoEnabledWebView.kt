package com.lorlevex.news.features.live

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the live screens, whose page videos go fullscreen through the chrome client
 * (FullscreenVideoClient) set on it.
 */
open class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr)
