package com.lorlevex.news.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import app.webview.WebViewCallbacks

/**
 * A web view inside a swipeable pager. While a touch scrolls the page itself sideways (a carousel
 * in the page), the host's pager does not swipe; once the page can scroll no further that way,
 * or the touch ends, the pager swipes again.
 */
class HorizontalScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    var webViewCallback: WebViewCallbacks? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> webViewCallback?.setSwipeEnabled(false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> webViewCallback?.setSwipeEnabled(true)
        }
        return super.onTouchEvent(event)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX) webViewCallback?.setSwipeEnabled(true)
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }
}
