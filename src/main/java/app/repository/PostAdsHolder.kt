package app.repository

import ads.AdCustomTargets
import app.article.NotificationOptionInfo
import app.feed.PlayablePost
import app.util.builder.EqualsBuilder
import app.util.builder.HashCodeBuilder
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.json.RawPostDetailsJsonData

/**
 * Holds a post together with its related posts and ad state.
 */
class PostAdsHolder(
    val postWrapper: PostWrapper?,
    val rawPost: RawPostDetailsJsonData?,
    var relatedPosts: List<Any>?,
) {
    var adsInserted: Boolean = false

    var adsEnabled: Boolean = false

    var adSettings: NotificationOptionInfo? = null

    var adsSlot: AdCustomTargets? = null

    /**
     * Returns the related posts, or an empty list if there is no post or its related posts are disabled.
     */
    fun relatedPostsOrEmpty(): List<Any?> {
        // A missing post or missing post data counts as disabled. The result is never null.
        if (postWrapper == null || postWrapper.data == null || postWrapper.data.isShared) {
            return ArrayList<Any>()
        }

        return relatedPosts ?: ArrayList<Any>()
    }


    /**
     * Returns [adsEnabled], or false if there is no post or ads are disabled for it.
     */
    fun shouldShowAds(): Boolean {
        // The post's adsDisabled flag overrides adsEnabled.
        if (postWrapper == null || postWrapper.data == null || postWrapper.data.isLiked) {
            return false
        }
        return adsEnabled
    }

    /**
     * Adds [playablePost] to [list] followed by an ad item. The ad item goes before
     * a trailing footer item (view type 99) when there is one.
     */
    fun insertAdItem(
        list: ArrayList<Any>,
        playablePost: PlayablePost,
        recommended: GetAdsSettingsResponse.Article.Recommended,
        currentAdIndex: Int,
        isBottomAd: Boolean,
    ) {
        list.add(playablePost as Any)

        val post = SimplePostModel().apply {
            this.id = currentAdIndex.toLong()
            // View type 104 marks a bottom ad and 103 any other ad.
            this.viewType = if (isBottomAd) 104 else 103
            // Ad units are picked in rotation by index, e.g. 5 units and index 7 gives unit 2. A
            // null adsUnids list throws. An empty one throws on modulo by zero.
            this.adId = recommended.adsUnids!![currentAdIndex % recommended.adsUnids.size]
            this.extraData = this@PostAdsHolder.adsSlot
        }

        // The cast requires the last item of the list to be a PlayablePost.
        val lastItem = if (list.isNotEmpty()) list.last() as PlayablePost else null
        if (lastItem != null && lastItem.viewType == 99) {
            val footerIndex = list.size - 1
            // Inserting at size - 1 puts the ad just before the footer, so the footer stays last.
            list.add(footerIndex, post)
        } else {
            list.add(post)
        }
    }

    /**
     * equals and hashCode use the same seven fields, so equal holders hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostAdsHolder) return false

        val equalsBuilder = EqualsBuilder()
        equalsBuilder.appendBoolean(this.adsInserted, other.adsInserted)
        equalsBuilder.appendObject(this.rawPost, other.rawPost)
        equalsBuilder.appendBoolean(this.adsEnabled, other.adsEnabled)
        equalsBuilder.appendObject(this.relatedPosts, other.relatedPosts)
        equalsBuilder.appendObject(this.postWrapper, other.postWrapper)
        equalsBuilder.appendObject(this.adSettings, other.adSettings)
        equalsBuilder.appendObject(this.adsSlot, other.adsSlot)

        return equalsBuilder.isEquals
    }

    override fun hashCode(): Int {
        val hashBuilder = HashCodeBuilder()
        hashBuilder.appendObject(this.relatedPosts)
        hashBuilder.appendObject(this.postWrapper)
        hashBuilder.appendObject(this.rawPost)
        hashBuilder.appendBoolean(this.adsInserted)
        hashBuilder.appendBoolean(this.adsEnabled)
        hashBuilder.appendObject(this.adSettings)
        hashBuilder.appendObject(this.adsSlot)

        return hashBuilder.hashCode()
    }
}
