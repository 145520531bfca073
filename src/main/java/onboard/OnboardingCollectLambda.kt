/*
 * Collects the fragment's view model flows through OnboardNavigator collectors: eventFlow uses
 * mode 1 and screenFlow uses mode 0. The outer branches build inner instances so that collection
 * starts when the view reaches STARTED and is cancelled when it stops.
 */
package onboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies used by [OnboardFragment]; [branch] selects which one runs.
 * Branches 1 and 3 repeat branches 0 and 2 while the view lifecycle is at least STARTED.
 */
internal class OnboardingCollectLambda(
    private val fragment: OnboardFragment,
    private val branch: Int,
): suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused, and each branch reaches its state only through fragment.
   */
  override suspend operator fun invoke(scope: CoroutineScope) {
    when (branch) {
      0 -> {
        val flow = fragment.onboardViewModel.eventFlow
        // Collect suspends until the flow completes or the coroutine is cancelled.
        flow.collect(
            OnboardNavigator(
              fragment =
                fragment,
              mode =
                1,
            ),
        )
      }

      1 -> {
        // This suspends until the view lifecycle is destroyed, relaunching branch 0 on each
        // STARTED and cancelling it on STOPPED.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
          state =
            Lifecycle.State.STARTED,
          block =
            OnboardingCollectLambda(
              fragment =
                fragment,
              branch =
                0,
            ),
        )
      }

      2 -> {
        val flow = fragment.onboardViewModel.screenFlow
        flow.collect(
            OnboardNavigator(
              fragment =
                fragment,
              mode =
                0,
            ),
        )
      }

      else -> {
        // Any branch other than 0, 1 or 2, such as 5, also lands here and collects screenFlow.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
          state =
            Lifecycle.State.STARTED,
          block =
            OnboardingCollectLambda(
              fragment =
                fragment,
              branch =
                2,
            ),
        )
      }
    }
  }
}
