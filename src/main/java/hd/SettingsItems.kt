package hd

/** A row of the video settings sheet: a section or one of its choices. */
sealed interface ContentItem

/** A section row of the video settings sheet: its icon, its title and the current choice. */
data class SettingsEntry(val icon: Int, val title: String, val value: String?) : ContentItem

/** A caption choice; a null language turns captions off. */
data class SubtitleOption(val label: String?, val language: String?, var selected: Boolean) : ContentItem

/** A video size choice; -1 by -1 is the adaptive ("auto") one. */
data class QualityOption(val label: String, val width: Int, val height: Int, var selected: Boolean) : ContentItem

/** A playback speed choice. */
data class SpeedOption(val label: String, val speed: Float, var selected: Boolean) : ContentItem
