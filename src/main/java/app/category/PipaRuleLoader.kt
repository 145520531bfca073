/*
 * Runs one geolocation rule as a suspend block by passing the action, the rule, the item list, the
 * current account and its manager to the fragment's Pipa view model.
 */
package app.category

import app.pipa.rules.PipaState
import com.lorlevex.news.pipa.json.RuleResponse
import kotlinx.coroutines.CoroutineScope

class PipaRuleLoader(
    private val fragment: CategoryFragment,
    private val action: PipaState.GeoLocation,
    private val rule: RuleResponse,
    private val items: ArrayList<Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.mPipaViewModel.executeRuleSuspend(action, rule, fragment.getAccountManager().getCurrentAccount(), fragment.getAccountManager(), 0L, "", items)
    }
}
