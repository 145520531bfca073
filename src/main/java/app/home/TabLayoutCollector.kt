/*
 * Collects the home view model's popup flow into a StateMachineEmitter built with the fragment and
 * tab layout. Collection runs only while the fragment's view lifecycle is at least STARTED: it is
 * cancelled on stop and restarted on the next start. The suspend call does not return until that
 * view lifecycle is destroyed.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.coroutines.StateMachineEmitter
import com.google.android.material.tabs.TabLayout

class TabLayoutCollector(
    private val fragment: HomeNewsFragment,
    private val tabLayout: TabLayout
) {
    suspend fun observeWhileStarted() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectPopupState()
        }
    }

    private suspend fun collectPopupState() {
        fragment.homeViewModel.popupFlow.collect(StateMachineEmitter(12, fragment, tabLayout))
    }
}
