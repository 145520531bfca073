/*
 * One snapshot of the settings result, rule offer and two access flags, rebuilt by
 * OnboardViewModel's combine.
 */
package onboard

import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.Result

internal data class UiState(val onboardSettingResult: Result<*>, val hasRemoteAccess: Boolean?, val offerParameter: RawOfferParameters?, val isPipaExecuted: Boolean)
