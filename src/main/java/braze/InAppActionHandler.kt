/*
 * Receives the outcome of AppUtils.handleDeepLink for a braze/iam/ URL and opens the matching
 * screen on the current HomeActivity. It does nothing when another activity is shown. The url,
 * page name and paywall flag come from the in-app message and are passed into the screens it
 * opens.
 */
package braze

import app.article.ItemType
import app.bridge3.AppHelper
import app.util2.LoadResult
import app.util2.ResultListener
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.lorlevex.news.features.home.HomeActivity

class InAppActionHandler(
    private val url: String,
    private val pageName: String?,
    private val isPayWall: Boolean
) : ResultListener {
    override fun onResult(result: LoadResult) {
        (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
            ?.let { AppHelper.startWebView(it, result.extras.get("EXTRA_PARAM_1") as String?, "", "EpochFun", pageName) }
    }

    override fun onIntercept(result: LoadResult): Boolean {
        (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
            ?.let {
                // Opens the post with the message URL, the referrer extra and the paywall flag;
                // returning true marks the result as handled.
                it.openPostDetail(
                    result.articleId,
                    false,
                    false,
                    result.extras.get("EXTRA_REFERRER") as String?,
                    url,
                    false,
                    emptyList(),
                    null,
                    isPayWall,
                    itemType = ItemType.second
                )
            }
        return true
    }

    override fun onShown(result: LoadResult): Boolean {
        val data = result.extras

        (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
            ?.let {
                // The author id is 0, so the author is identified only by the EXTRA_PATH and
                // EXTRA_PARAM_1 extras.
                it.openAuthor(
                    0L, data.get("EXTRA_PATH") as String?, data.get("EXTRA_PARAM_1") as String?,
                    null
                )
            }
        return true
    }
}
