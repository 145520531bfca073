package rewards

import app.article.SingleEventLiveData
import app.model.LogEntry
import app.repository.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * The reward of an offer purchase: the order's reward ([actionType] and [campaign] of the bought
 * product, [orderId] of the purchase) goes into the rewards table, not yet requested, with the time
 * it was processed; [result] is then given the stored row. Runs on the caller's IO dispatcher.
 */
class RewardClaimBlock(
    private val actionType: String?,
    private val campaign: String?,
    private val orderId: String?,
    private val accountManager: AccountManager,
    private val result: SingleEventLiveData,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The rewards row: level is the order id, tag the reward type, message the campaign and
        // durationMillis the processing time (EntityInsertionAdapter's rewards statement).
        val reward = LogEntry()
        reward.level = orderId
        reward.tag = actionType
        reward.message = campaign
        reward.durationMillis = System.currentTimeMillis()
        accountManager.rewardDao.insert(reward)
        result.postValue(reward)
    }
}
