package app.home2

import app.content.ContentBlock

/** A media slot's video (a playlist or file URL) with the ratio it plays at. */
data class VideoItem(
    val url: String,
    val ratio: String,
) : ContentBlock()
