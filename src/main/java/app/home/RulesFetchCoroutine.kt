/*
 * Runs the view model's rule execution once, handing over the stored location, rule response and
 * list along with the current account, user repository, 0L and the activity's path.
 */
package app.home

import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RuleResponse
import pipa.PipaState.GeoLocation

class RulesFetchCoroutine(
    private val activity: HomeActivity,
    private val listener: GeoLocation?,
    private val response: RuleResponse?,
    private val list: ArrayList<Any>
) {

    suspend fun execute() {
        activity.mPipaViewModel.executeRuleSuspend(
            listener, response, activity.userRepository().getCurrentAccount(),
            activity.userRepository(), 0L, activity.pipaPath, list)
    }
}
