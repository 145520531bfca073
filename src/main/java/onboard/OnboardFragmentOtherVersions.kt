// A block of OnboardFragment.onViewCreated from another version of onboarding: it closes onboarding
// on a sign-in event from OnboardViewModel.authEvents (status, statusToReset, trustDevice) and
// stores the status and a trusted device through the account view model (updateStatus,
// setTrustDevice). This version's OnboardViewModel, account view model and sign-in screens hold
// none of these and emit no such event: its sign-in pages post their outcome to the view model's
// events (1002, 1003) and close through the activity's StringCallback. Kept outside the build for
// good (README).
package onboard

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

private fun OnboardFragment.otherVersions() {
        viewLifecycleOwner.lifecycleScope.launch {
            onboardViewModel.authEvents.collect { authEvent ->
                authEvent?.let {
                    // Events whose status equals statusToReset are ignored and leave onboarding
                    // open.
                    if (it.statusToReset == it.status) {
                        return@collect
                    }

                    accountViewModel.updateStatus(it.status)

                    if(it.trustDevice) {
                        accountViewModel.setTrustDevice(true)
                    }

                    closeOnboarding()
                }
            }
        }
}
