/*
 * Recomputes the autoplay result for PlaybackSettingsViewModel. Ids 0 to 4 each stand for one
 * input: the changed value arrives as the argument and the other four are read from the view
 * model's LiveData. The result is then set on combinedState. Any other id handles the mediator's
 * own output and stores it in hasFocus.
 */
package app.player2

class PlaybackStateObserver(val viewModel: PlaybackSettingsViewModel, val observerId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val vm = viewModel
        // Every cast needs its LiveData to hold a non-null value of that type, and a null throws;
        // the view model's initial values meet this.
        when (observerId) {
            0 -> {
                // Example: true here makes shouldAutoplay return false, whatever the other inputs
                // are.
                val isPageLoaded = p1 as Boolean
                val currentPos = vm.pagePosition.value as Int
                val setting = vm.playbackSetting.value as Int
                val fullscreen = vm.isFullscreen.value as Boolean
                val muted = vm.isMuted.value as Boolean
                // Setting combinedState notifies its active observer, the id 5 branch, which
                // updates hasFocus.
                vm.combinedState.setValue(PlaybackSettingsViewModel.shouldAutoplay(isPageLoaded, currentPos, setting, fullscreen, muted))
            }
            1 -> {
                val currentPos = p1 as Int
                val autoplay = vm.autoplayEnabled.value as Boolean
                val setting = vm.playbackSetting.value as Int
                val fullscreen = vm.isFullscreen.value as Boolean
                val muted = vm.isMuted.value as Boolean
                vm.combinedState.setValue(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, muted))
            }
            2 -> {
                val setting = p1 as Int
                val autoplay = vm.autoplayEnabled.value as Boolean
                val currentPos = vm.pagePosition.value as Int
                val fullscreen = vm.isFullscreen.value as Boolean
                val muted = vm.isMuted.value as Boolean
                vm.combinedState.setValue(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, muted))
            }
            3 -> {
                val isFullscreen = p1 as Boolean
                val autoplay = vm.autoplayEnabled.value as Boolean
                val currentPos = vm.pagePosition.value as Int
                val setting = vm.playbackSetting.value as Int
                val muted = vm.isMuted.value as Boolean
                vm.combinedState.setValue(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, isFullscreen, muted))
            }
            4 -> {
                val isMuted = p1 as Boolean
                val autoplay = vm.autoplayEnabled.value as Boolean
                val currentPos = vm.pagePosition.value as Int
                val setting = vm.playbackSetting.value as Int
                val fullscreen = vm.isFullscreen.value as Boolean
                vm.combinedState.setValue(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, isMuted))
            }
            else -> {
                // Reached by id 5, the observer the view model attaches to combinedState itself.
                vm.hasFocus = p1 as Boolean
            }
        }
    }
}
