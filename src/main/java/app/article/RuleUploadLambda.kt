/*
 * Runs the location rule for the article through the fragment's view model and then marks the
 * article loaded, but only while the fragment is resumed.
 */
package app.article

import jm.ArticleDetailFragment

import com.lorlevex.news.pipa.json.RuleResponse
import app.pipa.state.PipaState.GeoLocation

import java.util.ArrayList

class RuleUploadLambda(private val fragment: ArticleDetailFragment, private val ruleSource: GeoLocation, private val response: RuleResponse?, private val sourceUrl: String, private val items: ArrayList<String>) {

    suspend fun invoke() {
        if (!fragment.isResumed()) {
            return
        }
        // The response must be non-null here. If it is null, the !! throws and articleLoaded stays
        // false.
        fragment.mPipaViewModel.executeRuleSuspend(ruleSource, response!!, fragment.accountManager.currentAccount, fragment.accountManager, fragment.articleId, sourceUrl, items)
        fragment.articleLoaded = true
    }
}
