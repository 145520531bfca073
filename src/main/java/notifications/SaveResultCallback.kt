/*
 * Reports a successful settings save to analytics. The values of the returned map pick the
 * subscription action, and the keys whose value is true are joined with commas. Failed results are
 * ignored.
 */
package notifications

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import app.analytics.ScreenName
import app.analytics.SubscriptionAction

class SaveResultCallback(private val controller: NotificationSettingsFragment) : ResultCallback<Map<Long, Boolean>> {
    override fun onResult(result: Result<Map<Long, Boolean>>) {
        if (result is Result.Success) {
            val viewModel: NotificationSettingsViewModel = controller.viewModel
            val filters: Map<String?, Boolean?> = result.data as Map<String?, Boolean?>
            // For {a=true, b=false} this gives SUBSCRIBE_PARTIAL with "a". An empty map passes the
            // all check and gives SUBSCRIBE_ALL with an empty string.
            val action = if (filters.values.all { it!! })
                SubscriptionAction.SUBSCRIBE_ALL
            else if (filters.values.any { it!! }) SubscriptionAction.SUBSCRIBE_PARTIAL
            else SubscriptionAction.UNSUBSCRIBE_ALL
            viewModel.oneTrustUtils.t(
                ScreenName.NOTIFICATION,
                action, filters.filter { (_: String?, v: Boolean?) -> v!! }.keys.joinToString(","), null
            )
        }
    }
}
