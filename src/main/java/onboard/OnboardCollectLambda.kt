/*
 * Feeds the view model's combined UI state into a BackStackRestorer built from the saved instance
 * state, but only while the fragment's view is started.
 */
package onboard

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

@Suppress("SameParameterValue", "SameParameterValue", "SameParameterValue")
internal suspend fun OnboardFragment.collectOnboardEvents(savedInstanceState: Bundle?) {
    onboardViewModel.uiStateFlow.collect(BackStackRestorer(fragment = this, state = savedInstanceState))
}

internal suspend fun OnboardFragment.collectWhileStarted(
    savedInstanceState: Bundle?,
) {
    // Collection is cancelled when the view drops below STARTED. Each return to STARTED restarts
    // it with a new BackStackRestorer.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectOnboardEvents(savedInstanceState = savedInstanceState)
    }
}
