// Kind 1 of ArticleDetailAction: the purchase-complete analytics of another version of the article
// screen (its analytics, sponsorLinkUrl and currentProduct come from that version's product click,
// ClickHandlerOtherVersions.kt); no app code creates this kind. Kept outside the build for good
// (README).
package app.article

import jm.ArticleDetailFragment

import android.text.TextUtils

private fun otherVersions(kind: Int, fragment: ArticleDetailFragment): Any? = when (kind) {
      1 -> {
        val product = fragment.currentProduct
        if(product == null) return
        // The purchase event is logged only when the product names one. The completion event is
        // always logged.
        if(!TextUtils.isEmpty(product.eventPurchase)) fragment.counter!!.logEvent(product.eventPurchase)
        fragment.analytics!!.logEventWithParams("subscription_complete", fragment.sponsorLinkUrl, "")
        val productId = product.productId
        // News type 2 marks a post with video. Type 1 covers anything else, including a missing
        // post.
        val newsType = when {
          fragment.postState.postWrapper?.hasVideo() == true -> 2
          else -> 1
        }
        fragment.analytics!!.logSubscription(fragment.accountManager.getUserId(), fragment.accountManager.currentAccount.name, "", productId, newsType, fragment.articleId.toString())
      }
    else -> null
}
