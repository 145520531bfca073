/*
 * One adapter row whose viewType picks its layout; POST rows carry a PodcastItem.
 */
package app.podcast

import ads.AdCustomTargets

data class ViewItem(
    val viewType: Int,
    val item: PodcastItem? = null,
    val adId: String? = null,
    val adCustomTargets: AdCustomTargets? = null
) {
    companion object {
        const val POST = 1
        const val POST_AD = 2
        const val BANNER_AD = 3
    }
}
