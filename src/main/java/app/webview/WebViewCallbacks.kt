package app.webview

import androidx.media3.ui.PlayerView

/**
 * The host of a page with embedded web views: a video in the page takes the shared player, and a
 * touch that the page handles itself (a carousel swipe) turns the host pager's swiping off.
 */
interface WebViewCallbacks {
    fun attachPlayer(playerView: PlayerView)

    fun setSwipeEnabled(enabled: Boolean)
}
