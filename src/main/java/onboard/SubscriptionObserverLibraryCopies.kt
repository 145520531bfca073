// Kinds 3 and 4 of onboard.SubscriptionObserver: kind 4 is the debug TestJsonFormatActivity's post
// observer, code from another version that needs a class the first commit doesn't hold (ContentItem
// with headers); only TestJsonFormatActivity creates it, and no app code starts that activity. Kind 3
// is ArticleDetailFragment's subscription-list observer from another version (offersList,
// currentPaidSubscription, isPaidUser, pipaRequested, defaultReferrer, which this ArticleDetailFragment
// holds as subscription and treatAsFreeUser); no app code creates it. Kept outside the build for good
// (README).

package onboard

import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import org.jsoup.Jsoup
import model.ContentItem
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity
import jm.ArticleDetailFragment
import android.text.TextUtils
import app.model.PlaySubscription
import app.pipa.state.Clock
import util.Logger2

private fun libraryCopies(kind: Int, target: Any, value: Any?): Any? = when (kind) {
            4 -> {
                val pwrap = value as PostWrapper?
                val activity = target as TestJsonFormatActivity
                // The item list is rebuilt from scratch on each emission. Row one is the article
                // id wrapped in an h2, then one row per content item, all with viewType 37.
                if (pwrap != null) {
                    activity.items = ArrayList()
                    var header = SimplePostModel()
                    header.viewType = 37
                    header.htmlElement = Jsoup.parse("<h2>" + activity.articleId + "</h2>")
                        .selectFirst("h2")
                    activity.items.add(header)
                    // Content must be parsed before contentItems is read.
                    pwrap.parseContent()
                    for (sch in pwrap.contentItems) {
                        header = SimplePostModel()
                        header.viewType = 37
                        header.htmlElement = (sch as ContentItem).headers
                        activity.items.add(header)
                    }
                    // The whole list was replaced, so the adapter is refreshed in full.
                    activity.adapter.notifyDataSetChanged()
                }
            }

            3 -> {
                val newSubscriptions = value as List<PlaySubscription>?
                val activity = target as ArticleDetailFragment
                // offersList holds a copy of the last list, so this compares contents element by
                // element. An emission with equal contents does nothing.
                if (activity.offersList == newSubscriptions) {
                    Logger2.logDebug(
                        "ArticleDetailFragment",
                        "[pipa] currentSubscriptionList unchanged"
                    )
                    return
                }
                // firstTime is true only when there was no list before and the new one is null or
                // empty. This keeps the initial empty emission from showing the paywall template.
                val firstTime: Boolean = activity.offersList == null && (newSubscriptions == null || newSubscriptions.isEmpty())
                // The list is copied so later changes to the emitted list do not change the stored
                // baseline.
                activity.offersList = if (newSubscriptions == null) null else ArrayList(newSubscriptions)
                Logger2.logDebug("ArticleDetailFragment", "[pipa] billingViewModel subscriptions changed")
                if (newSubscriptions != null) {
                    // The first subscription in state 1 becomes currentPaidSubscription. When none
                    // matches, the previous value is kept rather than cleared.
                    newSubscriptions.stream().filter { subscription: PlaySubscription -> subscription.getState(Clock.now()) == 1 }
                        .findFirst().ifPresent { subscription: PlaySubscription -> activity.currentPaidSubscription = subscription }
                }
                // A paid subscription counts only if it is local. This flag must be set before the
                // ads and engagement views are updated below.
                activity.isPaidUser = activity.currentPaidSubscription != null && activity.currentPaidSubscription!!.isLocal
                activity.updateAdsSettings()
                activity.updateEngagementView()
                // The template is shown only when pipa was requested and this is not the first
                // empty load. linkUrl falls back to defaultReferrer when it is empty.
                if (activity.pipaRequested && !firstTime ) {
                    Logger2.logDebug("ArticleDetailFragment", "[pipa] mPipaRequested so hide paywall template")
                    activity.showPaywallTemplate(if (TextUtils.isEmpty(activity.linkUrl)) activity.defaultReferrer else activity.linkUrl)
                }
            }
    else -> null
}
