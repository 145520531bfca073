/*
 * Runs a rule through the pipa view model with the current account, then signals completion. rule
 * must be non-null, or the !! throws before anything runs; if executeRuleSuspend throws,
 * onComplete is never called.
 */
package app.account

import app.dispatch2.SingleResultCallback
import app.pipa.state.PipaState
import app.pipa.state.PipaAction
import com.lorlevex.news.pipa.json.RuleResponse

class RuleSubmitContinuation(private val viewModel: SubscriptionManagementFragment, private val pipaListener: PipaState.GeoLocation, private val rule: RuleResponse?, private val actions: ArrayList<String>, private val completion: SingleResultCallback) {

    suspend fun execute() {
        val pipaViewModel = viewModel.mPipaViewModel
        val response = rule!!
        val account = viewModel.accountManager.currentAccount
        pipaViewModel.executeRuleSuspend(pipaListener, response, account, viewModel.accountManager, 0, "", actions)
        completion.onComplete()
    }
}
