/*
 * Decides whether a URL points to a video by its extension, ignoring any query string.
 */
package app.home2

val VIDEO_EXTENSIONS = listOf("mp4", "m3u8", "mov", "m4v", "webm")

fun isVideoUrl(urlString: String): Boolean {
    val extension = urlString.substringBefore("?").substringAfterLast('.').lowercase()
    return VIDEO_EXTENSIONS.contains(extension)
}
