package app.pipa.state

/** Matches the paywall rules' patterns, where each `*` stands for any run of characters. */
object UrlMatcher {
    /** True when [value] matches [pattern] as a whole, ignoring case. */
    @JvmStatic
    fun matches(pattern: String?, value: String?): Boolean {
        if (pattern == null || value == null) return false
        val regex = pattern.split("*").joinToString(".*") { Regex.escape(it) }
        return Regex(regex, RegexOption.IGNORE_CASE).matches(value)
    }
}
