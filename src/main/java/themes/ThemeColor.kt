package themes

object ThemeColor {
    /**
     * The colour for the theme: theme 11 takes the dark one. A missing colour gives "", which
     * leaves the default in place when properties are merged.
     */
    @JvmStatic
    fun pick(theme: Int, color: String?, darkColor: String?): String {
        val chosen = if (theme == 11) darkColor else color
        return if (chosen.isNullOrEmpty()) "" else chosen
    }
}
