package app.ui

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.article.RuleUploadLambda
import app.background.SubscriptionEventNames
import app.pipa.state.PipaDismissListener
import com.lorlevex.news.pipa.json.RuleResponse
import jm.ArticleDetailFragment
import kotlinx.coroutines.launch

/**
 * Kind 20: the paywall rules callback of an article page. Once the rules are in, the resumed
 * [fragment] runs them for the page with the tags "article-page", the post's category tags and
 * each utm parameter of [url] (as its name and as name_value); without a known location nothing
 * runs.
 */
class SessionTask(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val fragment: ArticleDetailFragment,
    private val url: String,
) : PipaDismissListener {
    override fun onRuleResponse(response: Any?) {
        val ruleResponse = response as RuleResponse
        if (!fragment.isResumed) return
        val tags = ArrayList<String>()
        tags.add("article-page")
        fragment.pendingPostList?.let { tags.addAll(it) }
        // Only a hierarchical address (not a title such as "Brief: the week") carries utm parameters.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).isHierarchical) {
            val uri = Uri.parse(url)
            for (utmParam in SubscriptionEventNames.utmParams) {
                val value = uri.getQueryParameter(utmParam)
                if (!TextUtils.isEmpty(value)) {
                    tags.add(utmParam)
                    tags.add(utmParam + "_" + value)
                }
            }
        }
        val location = fragment.pipaRepository.geoLocation.value ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            RuleUploadLambda(fragment, location, ruleResponse, url, tags).invoke()
        }
    }
}
