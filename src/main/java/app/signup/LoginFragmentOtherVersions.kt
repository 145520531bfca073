// Blocks of LoginFragment from another version of the login screen. From onViewCreated: while the
// view is started it forwards the view model's tracking events (LoginViewModel.trackEvent) to
// LoginViewModel.track. This version's LoginViewModel has neither and sends its page events itself
// (trackPageView); nothing produces such events. From onCreate: the registration of loginLauncher,
// whose result goes to LoginViewModel.handleLoginResult, which this version does not hold; nothing
// here launches loginLauncher. Kept outside the build for good (README).
package app.signup

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

private fun LoginFragment.otherVersions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while STARTED and restarts on each return to STARTED, so events
            // are not tracked while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                loginViewModel.trackEvent
                    .collect { loginViewModel.track(it) }

            }
        }
}

private fun LoginFragment.otherVersionsOnCreate() {
        // Must be registered in onCreate, before the fragment reaches STARTED. Only RESULT_OK is
        // forwarded; cancelled or failed results are ignored.
        loginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loginViewModel.handleLoginResult()
            }
        }
}
