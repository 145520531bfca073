/*
 * Declares three text alignment values: left, center and right.
 */
package com.lorlevex.news.server.json.golang

enum class TextAlignment {
    LEFT, CENTER, RIGHT
}
