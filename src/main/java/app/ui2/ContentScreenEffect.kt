package app.ui2

import kotlinx.coroutines.CoroutineScope
import onboard.AuthDestination
import onboard.UiState

// Sends EvaluatedUser once PIPA has run and the content screen is shown.
fun contentScreenEffect(
    enabled: Boolean,
    uiState: UiState,
    screen: AuthDestination,
    onContent: (OnboardAction) -> Unit
): suspend CoroutineScope.() -> Unit = {
    if (enabled && uiState.isPipaExecuted && screen == AuthDestination.CONTENT) onContent(EvaluatedUser)
}
