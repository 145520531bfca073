package app.home2

/** Reading of a media slot's embed code, URLs and ratios. */
object MediaSlotPatterns {
    /** The visualisation id in a Flourish embed's data-src, e.g. data-src="visualisation/123". */
    val flourishRegex = Regex("""data-src\s*=\s*["']visualisation/(\d+)""")

    /** An embed page shown as a frame that the slot's web view fills. */
    fun buildEmbedUrl(url: String): String =
        "<iframe src=\"$url\" frameborder=\"0\" scrolling=\"no\" allowfullscreen></iframe>"

    /**
     * A ratio written as "W:H", "W/H" or "WxH" becomes "W:H" in lowest terms, so "1920x1080"
     * gives "16:9"; anything else gives null.
     */
    fun normalizeRatio(ratio: String): String? {
        val parts = ratio.trim().split(':', '/', 'x', 'X')
        if (parts.size != 2) return null
        val width = parts[0].trim().toIntOrNull() ?: return null
        val height = parts[1].trim().toIntOrNull() ?: return null
        if (width <= 0 || height <= 0) return null
        var a = width
        var b = height
        while (b != 0) {
            val t = a % b
            a = b
            b = t
        }
        return "${width / a}:${height / a}"
    }
}
