/*
 * Holds a deep-link URL with pending and notification flags.
 */
package app.background

data class DeepLinkInfo(
    val deepLink: String,
    val isPending: Boolean,
    val isFromNotification: Boolean,
)
