/*
 * Runs a rule through the activity's Pipa view model with the current account and its provider,
 * zero, the activity's pipaSource and the given items.
 */
package app.home

import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RuleResponse
import app.pipa.state.PipaState

suspend fun fetchRule(activity: HomeActivity, location: PipaState.GeoLocation, ruleResponse: RuleResponse, items: ArrayList<String>) {
				activity.mPipaViewModel.executeRuleSuspend(
        location,
        ruleResponse,
        activity.accountProvider().currentAccount,
        activity.accountProvider(),
        0L,
        activity.pipaSource,
					items
    )
}
