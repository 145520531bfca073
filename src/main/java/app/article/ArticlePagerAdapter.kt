/*
 * Supplies a ViewPager2 with one detail page per post id in uiState.postIds, and uses each post id
 * as the page's stable item id. uiState must be assigned before the pager asks for the count, the
 * ids or a fragment. When type is 0 each page is an ArticleDetailFragment; any other type gives a
 * TvDetailFragment, with exactly the same argument bundle. Only the page whose id equals
 * firstPostMetaData.postId receives the entry metadata (notification flag, referrers, link and
 * paywall setting). Every other page gets fixed defaults: false flags, null strings, an empty
 * referrer and the paywall enabled.
 */
package app.article

import jm.ArticleDetailFragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.collections.getOrNull
import app.videodetail.TvDetailFragment

class ArticlePagerAdapter(fragment: Fragment, val type: Int ) : FragmentStateAdapter(fragment) {
    /**
     * Every override below reads this, so touching the adapter before assignment throws
     * UninitializedPropertyAccessException; the order of postIds defines page positions.
     */
    lateinit  var uiState: ArticleUiState
    /**
     * FragmentStateAdapter calls this with ids from getItemId to decide whether a kept fragment
     * still belongs to the data set; because ids are post ids, membership in postIds answers it.
     */
    override fun containsItem(postId: Long): Boolean {
        return uiState.postIds.contains(postId)
    }


    override fun createFragment(position: Int): Fragment {
        when (type) {
            0 -> {

                val metaData: FirstPostMetaData = uiState.firstPostMetaData
                // For example, with postIds [10, 20, 30] and metaData.postId 20, only position 1
                // counts as the first post and gets the entry metadata.
                val isFirstPost: Boolean = getItemId(position) == metaData.postId
                val articleId: Long = getItemId(position)
                // getOrNull yields null on the last page (position 2 of 3 above), so the
                // next-article key is then left out of the bundle.
                val nextArticleId: Long? = uiState.postIds.getOrNull(position + 1)
                val isFromNotification: Boolean = if (isFirstPost) metaData.isFromNotification else false
                val articleDetailOnly: Boolean = if (isFirstPost) metaData.articleDetailOnly else false
                val refString: String? = if (isFirstPost) metaData.referrerString else null
                val linkUrl: String? = if (isFirstPost) metaData.linkUrl else null
                val brazeIAMPageName: String? = if (isFirstPost) metaData.brazeIAMPageName else null
                // Pages other than the entry post always have the paywall enabled.
                val enablePaywall: Boolean = if (isFirstPost) metaData.enablePaywall else true
                val mPReferrerString: String = if (isFirstPost) metaData.mParticleReferrer else ""


                val detailFragment: ArticleDetailFragment = ArticleDetailFragment()

                val detailBundle: Bundle = Bundle()
                detailBundle.putLong("extra_article_id", articleId)
                if (nextArticleId != null) {
                    detailBundle.putLong("extra_next_article_id", nextArticleId)
                }
                detailBundle.putBoolean("extra_from_notification", isFromNotification)
                detailBundle.putBoolean("extra_article_detail_only", articleDetailOnly)
                detailBundle.putBoolean("EXTRA_ENABLE_PAYWALL", enablePaywall)
                // putString stores null values too, so on non-first pages the referrer and link
                // keys exist with null values.
                detailBundle.putString("extra_referrer", refString)
                detailBundle.putString("extra_mparticle_referrer", mPReferrerString)

                detailBundle.putString("extra_LINKURL", linkUrl)
                // This key is only written when a value exists, unlike the link and referrer keys.
                if (brazeIAMPageName != null) {
                    detailBundle.putString("EXTRA_BRAZE_IAM_PAGE_NAME", brazeIAMPageName)
                }
                // Arguments are set before the fragment is handed to the pager, so they are also
                // there when the system recreates the fragment.
                detailFragment.arguments = detailBundle
                return detailFragment
            }
            else ->
            {

                // Same derivation as the type 0 branch; only the fragment class differs.
                val metaData: FirstPostMetaData = uiState.firstPostMetaData
                val isFirstPost: Boolean = getItemId(position) == metaData.postId
                val articleId: Long = getItemId(position)
                val nextArticleId: Long? = uiState.postIds.getOrNull(position + 1)
                val isFromNotification: Boolean = if (isFirstPost) metaData.isFromNotification else false
                val articleDetailOnly: Boolean = if (isFirstPost) metaData.articleDetailOnly else false
                val refString: String? = if (isFirstPost) metaData.referrerString else null
                val linkUrl: String? = if (isFirstPost) metaData.linkUrl else null
                val brazeIAMPageName: String? = if (isFirstPost) metaData.brazeIAMPageName else null
                val enablePaywall: Boolean = if (isFirstPost) metaData.enablePaywall else true
                val mPReferrerString: String = if (isFirstPost) metaData.mParticleReferrer else ""


                val detailFragment: TvDetailFragment = TvDetailFragment()

                val detailBundle: Bundle = Bundle()
                detailBundle.putLong("extra_article_id", articleId)
                if (nextArticleId != null) {
                    detailBundle.putLong("extra_next_article_id", nextArticleId)
                }
                detailBundle.putBoolean("extra_from_notification", isFromNotification)
                detailBundle.putBoolean("extra_article_detail_only", articleDetailOnly)
                detailBundle.putBoolean("EXTRA_ENABLE_PAYWALL", enablePaywall)
                detailBundle.putString("extra_referrer", refString)
                detailBundle.putString("extra_mparticle_referrer", mPReferrerString)

                detailBundle.putString("extra_LINKURL", linkUrl)
                if (brazeIAMPageName != null) {
                    detailBundle.putString("EXTRA_BRAZE_IAM_PAGE_NAME", brazeIAMPageName)
                }
                detailFragment.arguments = detailBundle
                return detailFragment
            }
        }
    }

    override fun getItemCount(): Int {
        // Must stay consistent with getItemId, which indexes the same list.
        return uiState.postIds.size
    }



    override fun getItemId(position: Int): Long {
        // Throws IndexOutOfBoundsException for a position outside postIds.
        return uiState.postIds[position]
    }


}
