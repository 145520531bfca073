package ads

/**
 * Ad settings lookup parameters: a region id and tablet flag.
 */
data class AdsSettingsQueryParams(
    val regionId: String,
    val isTablet: Boolean,
)
