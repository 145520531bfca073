/*
 * Enumerates six overlay positions: left, center or right, along the top or bottom.
 */
package com.lorlevex.news.server.json.golang

enum class OverlayPosition {
    LEFT_TOP,
    CENTER_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    CENTER_BOTTOM,
    RIGHT_BOTTOM,
}
