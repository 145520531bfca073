/*
 * Immutable pair of a region id and an expanded flag, compared by value.
 */
package app.article

internal data class AdsSettingsRequest(
    val regionId: String,
    val isExpanded: Boolean
)
