/*
 * Holds an image block's URL, aspect ratio, optional caption and optional width, printed
 * compactly.
 */
package app.home2

import app.content.ContentBlock

data class ImageItem(
    val url: String,
    val ratio: String,
    val caption: String?,
    val width:String?
) : ContentBlock() {
    override fun toString(): String = "Image(url=$url, ratio=$ratio, caption=$caption, width=$width)"
}
