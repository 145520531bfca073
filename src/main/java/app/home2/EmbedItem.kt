/*
 * Holds an embed block's content, aspect ratio and optional caption, with compact printing.
 */
package app.home2

import app.content.ContentBlock

data class EmbedItem(
    val content: String,
    val ratio: String,
    val caption: String?
) : ContentBlock() {
    override fun toString(): String = "Embed(content=$content, ratio=$ratio, caption=$caption)"
}
