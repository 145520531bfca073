package app.article

/**
 * What the article's ads settings are loaded for (NotificationViewModel.setRegion, read by
 * ContentLoaderLambda kind 0): the reader's region and the flag sent to the service as 1 or 0.
 */
class AdsRequest {
    var regionId: String = ""

    var enabled: Boolean = false

    /** The flag under the name the ads settings load reads it by. */
    val isExpanded: Boolean
        get() = enabled
}
