package ads

/**
 * Ad settings lookup parameters: a region id and tablet flag.
 */
data class AdsSettingsQueryParams(
    @JvmField val regionId: String,
    @JvmField val isTablet: Boolean,
)
