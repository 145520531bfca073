/*
 * Builds the post-and-ads holder for an article from the fetched post, optional recommended
 * sections, ad flags and notification settings. A working holder starts with no related posts and
 * gains them only when the recommended result is a success. The ad fields come straight from the
 * triple in order: enabled, inserted, custom targets. A new holder copying the working one is
 * returned.
 */
package app.article

import ads.AdCustomTargets
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import com.lorlevex.news.server.json.RawRecommendedPostsV2Section
import app.repository.PostAdsHolder

internal class PostDetailsUpdater constructor(private val presenter: NotificationViewModel) {
    suspend fun update(
        postWrapper: PostWrapper?,
        rawPost: RawPostDetailsJsonData?,
        ads: Triple<Boolean, Boolean, AdCustomTargets>,
        notificationTerm: NotificationOptionInfo?,
        recommendedPosts: Result<*>?
    ): PostAdsHolder {
        // Related posts begin as null and stay null unless the recommended result below succeeds.
        val postDetailsHolder = PostAdsHolder(postWrapper, rawPost, null)

        val adsEnabled = ads.first
        val adsInjected = ads.second
        val adCustomTargets = ads.third

        // selectedCategoryId takes the userId value only when the post has a body and that value is
        // not null.
        postWrapper?.data?.body?.let {
            presenter.userId.value?.let { state -> presenter.selectedCategoryId.value = state }
        }

        if (recommendedPosts is Result.Success) {
            @Suppress("UNCHECKED_CAST")
            val posts = recommendedPosts.data as List<RawRecommendedPostsV2Section>
            // Loading goes through the repository and suspends, so this step can take as long as
            // the repository lookup.
            val relatedPosts = RecommendedPostsLoader(presenter.repository).loadRecommendedPosts(posts)
            if (postDetailsHolder.relatedPosts != relatedPosts) {
                postDetailsHolder.relatedPosts = relatedPosts
            }
        }

        postDetailsHolder.adsEnabled = adsEnabled
        postDetailsHolder.adsInserted = adsInjected
        postDetailsHolder.adsSlot = adCustomTargets

        postDetailsHolder.adSettings = notificationTerm

        // The returned holder takes the post, raw post and related posts from the working holder,
        // and its ad fields are set again from the same inputs.
        return PostAdsHolder(
            postDetailsHolder.postWrapper,
            postDetailsHolder.rawPost,
            postDetailsHolder.relatedPosts
        ).apply {
            this.adsEnabled = ads.first
            adsInserted = ads.second
            adSettings = notificationTerm
            adsSlot = ads.third
        }
    }
}
