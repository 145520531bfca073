package app.pipa.state

import com.lorlevex.news.pipa.json.RuleResponse
import app.account.Account2
import app.account.AccountService
import app.pipa.state.PipaState.GeoLocation

/**
 * Holds parameters for pipa evaluation.
 */
data class PipaParams(
    val geoLocation: GeoLocation?,
    val ruleResponse: RuleResponse?,
    val account: Account2?,
    val subscriptionManager: AccountService?,
    val articleId: Long = 0,
    val articleUrl: String = "",
    val tagList: List<String>?,
    val callback: PipaRuleListener?
)
