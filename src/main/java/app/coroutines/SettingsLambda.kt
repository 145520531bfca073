package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import onboard.OnboardOfferFragment
import kotlin.coroutines.Continuation

/**
 * The coroutine a screen starts when its settings are not there yet; [kind] picks the screen.
 * Kind 18: the onboarding offer page waits for the offer parameters of its view model, then builds
 * its content.
 */
class SettingsLambda(
    private val kind: Int,
    private val target: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            18 -> {
                val fragment = target as OnboardOfferFragment
                fragment.offerParameters = fragment.onboardViewModel.uiStateFlow.mapNotNull { it.offerParameter }.first()
                fragment.setupOfferContent()
            }
        }
    }
}
