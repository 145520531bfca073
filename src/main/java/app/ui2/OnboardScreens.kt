/*
 * Wires the onboarding view models into Compose. OnboardRoute collects their flows as state and
 * reacts to changes through keyed LaunchedEffect blocks. It merges region and account detections
 * into the shared pipaViewModel.reportState and sends the report only after the onboarding state
 * marks PIPA as executed. It then renders OnboardContent, which lays the content surface over a
 * fragment container on the CONTENT destination.
 */
package app.ui2

import account.Account
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import fragment.FragmentContainer
import kotlinx.coroutines.flow.update
import onboard.AuthDestination
import onboard.OnboardViewModel
import onboard.UiState
import app.pipa.state.PipaViewModel
import app.region.RegionViewModel
import app.account.SubscriptionViewModel
import app.theme.LocalAppColors

@Composable
fun OnboardRoute(
    viewModel: OnboardViewModel,
    pipaViewModel: PipaViewModel,
    accountViewModel: SubscriptionViewModel,
    regionViewModel: RegionViewModel,
    onAction: (OnboardAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val events by viewModel.uiStateFlow.collectAsState()
    val currentScreen by viewModel.currentScreen.collectAsState()

    val accounts by pipaViewModel.accounts.collectAsStateWithLifecycle(emptyList())
    val pipaExecuted by pipaViewModel.pipaExecuted.collectAsStateWithLifecycle()
    // Until the flow emits, the detected account starts from the subscription manager's current
    // accounts rather than null.
    val detectedAccount by accountViewModel.accountServiceManager.collectAsStateWithLifecycle(accountViewModel.subscriptionManager.currentAccounts())
    val detectedLocation by regionViewModel.rulesEvaluator.collectAsStateWithLifecycle()
    // Kept as a State object, so the effect below reads shortCount.value both as its key and in
    // its body.
    val shortCount = viewModel.shortsFlagged2.collectAsStateWithLifecycle()

    // Merge the detected region, account and subscription manager into the report state
    LaunchedEffect(detectedLocation, detectedAccount) {
        val location = detectedLocation
        val account = detectedAccount
        val subscriptionManager = accountViewModel.subscriptionManager
        // Null detections keep the field already stored, so a later null cannot erase an earlier
        // result; with location null and account set, only account is replaced.
        pipaViewModel.reportState.update { current_ ->
            current_.copy(
                geoLocation = location ?: current_.geoLocation,
                account = account ?: current_.account,
                subscriptionManager = subscriptionManager ?: current_.subscriptionManager
            )
        }
    }

    // Runs on first composition and again on each change, so ShortsClicked is also sent once with
    // the starting count.
    LaunchedEffect(shortCount.value) {
        viewModel.handleEvent(OnboardEvent.ShortsClicked(shortCount.value), onAction)
    }
  
    LaunchedEffect(key1 = accounts) {
        viewModel.handleEvent(OnboardEvent.AccountIdentified(accounts))
    }

    val isPipaExecuted = events.isPipaExecuted
    // Keyed on both values, so the report is sent again when either changes while isPipaExecuted
    // is true, and never while it is false.
    LaunchedEffect(pipaExecuted, isPipaExecuted) {
        if (isPipaExecuted) {
            pipaViewModel.sendReportThrough(pipaExecuted)
        }
    }

    OnboardContent(modifier = modifier, states = events, currentScreen = currentScreen, account = detectedAccount, onAction = onAction)
}

@Composable
fun OnboardContent(
    modifier: Modifier,
    states: UiState,
    currentScreen: AuthDestination,
    account: Account?,
    onAction: (OnboardAction) -> Unit
) {
    Box(modifier = modifier.fillMaxSize().background(LocalAppColors.current.background)) {

        FragmentContainer(Modifier.testTag("OnboardFragmentContainer")) {
            onAction(OnboardAction.FragmentDismissed)
        }
        // The content surface is shown only on the CONTENT screen.
        if (currentScreen == AuthDestination.CONTENT) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = LocalAppColors.current.background
            ) {
                OnboardSurfaceContent(states, onAction, account, currentScreen)
            }
        }
    }
}
