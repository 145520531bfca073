package app.player2

/**
 * Each id recomputes autoplay when one input changes. The changed value comes from p1, and the
 * other four are read from the view model.
 */
class PlaybackStateObserver(val viewModel: PlaybackSettingsViewModel, val observerId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val vm = viewModel
        when (observerId) {
            // Ids 0 to 4 map to autoplayEnabled, pagePosition, playbackSetting, isFullscreen and
            // isMuted, matching the order the view model registers them in.
            0 -> {
                val isPageLoaded = p1 as Boolean
                val currentPos = vm.pagePosition.d() as Int
                val setting = vm.playbackSetting.d() as Int
                val fullscreen = vm.isFullscreen.d() as Boolean
                val muted = vm.isMuted.d() as Boolean
                vm.combinedState.l(PlaybackSettingsViewModel.shouldAutoplay(isPageLoaded, currentPos, setting, fullscreen, muted))
            }
            1 -> {
                val currentPos = p1 as Int
                val autoplay = vm.autoplayEnabled.d() as Boolean
                val setting = vm.playbackSetting.d() as Int
                val fullscreen = vm.isFullscreen.d() as Boolean
                val muted = vm.isMuted.d() as Boolean
                vm.combinedState.l(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, muted))
            }
            2 -> {
                val setting = p1 as Int
                val autoplay = vm.autoplayEnabled.d() as Boolean
                val currentPos = vm.pagePosition.d() as Int
                val fullscreen = vm.isFullscreen.d() as Boolean
                val muted = vm.isMuted.d() as Boolean
                vm.combinedState.l(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, muted))
            }
            3 -> {
                val isFullscreen = p1 as Boolean
                val autoplay = vm.autoplayEnabled.d() as Boolean
                val currentPos = vm.pagePosition.d() as Int
                val setting = vm.playbackSetting.d() as Int
                val muted = vm.isMuted.d() as Boolean
                vm.combinedState.l(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, isFullscreen, muted))
            }
            4 -> {
                val isMuted = p1 as Boolean
                val autoplay = vm.autoplayEnabled.d() as Boolean
                val currentPos = vm.pagePosition.d() as Int
                val setting = vm.playbackSetting.d() as Int
                val fullscreen = vm.isFullscreen.d() as Boolean
                vm.combinedState.l(PlaybackSettingsViewModel.shouldAutoplay(autoplay, currentPos, setting, fullscreen, isMuted))
            }
            else -> {
                // Used as the observer of combinedState, so each autoplay result ends up in
                // hasFocus.
                vm.hasFocus = p1 as Boolean
            }
        }
    }
}
